/*
 * Shows paid barrage messages in a RecyclerView, with at most two rows at a time and the rest
 * queued in order. Each shown message gets a fixed 5-second timer that removes it and then shows
 * the oldest queued message. The list is made visible on every add and hidden 2 seconds after it
 * becomes empty, if it is still empty then. Each row is built as one spannable line from the role
 * icon, site-level badge, a clickable nickname and the message text with emoticons.
 */
package tv.panda.hudong.xingxiu.anchor.view.component;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.library.biz.barrage.LongClickLinkMovementMethod;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.net.utils.ApplicationContextHolder;
import tv.panda.hudong.library.ui.span.SiteLevelSpan;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.liveroom.view.emoticon.AccountBadgeLoader;
import tv.panda.hudong.xingxiu.liveroom.view.emoticon.EmotionSpanMatcher;
import tv.panda.hudong.xingxiu.liveroom.view.emoticon.EndMarginImageSpan;
import tv.panda.hudong.xingxiu.liveroom.view.emoticon.UserNameSpan;
import tv.panda.imagelib.ImageHelper;
import tv.panda.videoliveplatform.AppServices;

/**
 * 付费弹幕adapter
 */
public class PayBarrageAdapter extends RecyclerView.Adapter {

    /**
     * msgs backs adapter positions; pendingMsgs waits for a free row and is drained one message
     * per timeout.
     */
    private List<XYMsg.ConsumptionBarrageMsg> msgs = new ArrayList<>();
    private List<XYMsg.ConsumptionBarrageMsg> pendingMsgs = new ArrayList<>();

    private Handler handler = new Handler(Looper.getMainLooper());

    private RecyclerView recyclerView;
    private String roomId;

    public PayBarrageAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.xx_layout_item_pay_barrage_msg, parent, false);
        // The room id is copied into each holder when it is created, so setRoomId must run before
        // holders are made for the nickname spans to use it.
        return new BarrageViewHolder(itemView, roomId);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        XYMsg.ConsumptionBarrageMsg msg = msgs.get(position);
        BarrageViewHolder vh = (BarrageViewHolder) holder;
        vh.bind(msg);
    }

    @Override
    public int getItemCount() {
        return msgs != null ? msgs.size() : 0;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void addMsg(XYMsg.ConsumptionBarrageMsg msg) {
        if (msg != null) {
            // Visibility is restored here because removeMsg may have hidden the list after it
            // emptied.
            recyclerView.setVisibility(View.VISIBLE);
            // A third message waits in the queue until a shown one times out.
            if (this.msgs.size() >= 2) {
                enqueuePending(msg);
            } else {
                showMsg(msg);
            }
        }
    }

    private void enqueuePending(XYMsg.ConsumptionBarrageMsg msg) {
        this.pendingMsgs.add(msg);
    }

    private void showMsg(final XYMsg.ConsumptionBarrageMsg msg) {
        this.msgs.add(msg);
        // The insert position is read after appending so notifyItemInserted points at the new row.
        int pos = this.msgs.indexOf(msg);
        notifyItemInserted(pos);
        // 5秒后移除弹幕并显示下一条
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                removeMsg(msg);
                showNextPending();
            }
        }, 5000);
    }

    private void removeMsg(XYMsg.ConsumptionBarrageMsg msg) {
        // The index is read before removal because notifyItemRemoved needs the old position.
        int pos = this.msgs.indexOf(msg);
        this.msgs.remove(msg);
        notifyItemRemoved(pos);
        // Hiding is delayed, and the list is checked again, so a message added within the 2
        // seconds keeps the list visible.
        if (getItemCount() == 0) {
            recyclerView.postDelayed(new Runnable() {
                @Override public void run() {
                    if (getItemCount() == 0) {
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            }, 2000);
        }
    }

    private void showNextPending() {
        if (pendingMsgs.size() > 0) {
            showMsg(pendingMsgs.remove(0));
        }
    }


    static class BarrageViewHolder extends RecyclerView.ViewHolder {

        private TextView contentView;
        private ImageView avatarView;
        private String roomId;

        BarrageViewHolder(View itemView, String roomId) {
            super(itemView);
            this.roomId = roomId;
            contentView = (TextView) itemView.findViewById(R.id.msg_content_tv);
            avatarView = (ImageView) itemView.findViewById(R.id.img_user_avatar);
            contentView.setMovementMethod(new LinkMovementMethod());
        }

        void bind(XYMsg.ConsumptionBarrageMsg msg) {
            if (msg != null) {
                ImageHelper.loadCircleImage(avatarView, R.drawable.xy_default_user_avatar,
                        R.drawable.xy_default_user_avatar, msg.avatar);
                String uid = msg.rid;
                int role = msg.role;
                // 站点等级图标
                SpannableStringBuilder sitelevelBuilder = new SpannableStringBuilder();
                // The badge bitmap for the sender's site level. The placeholder text "user_icon"
                // is drawn as this image by SiteLevelSpan.
                Bitmap icon = AccountBadgeLoader
                        .getBadgeBitmap((AppServices) ApplicationContextHolder.getContext(), msg.sitelevel);
                if (icon != null) {
                    sitelevelBuilder.append("user_icon");
                    sitelevelBuilder.setSpan(new SiteLevelSpan(itemView.getContext(), icon),
                            0, sitelevelBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                String nickname = msg.nickname;
                final String message = msg.message;

                // This replaces the LinkMovementMethod set in the constructor, so clickable spans
                // use the long-click-aware handler.
                contentView.setMovementMethod(new LongClickLinkMovementMethod());
                SpannableStringBuilder roleBuilder = new SpannableStringBuilder();
                // Only roles 15 and 90 get an icon, each drawn over placeholder text; other roles
                // get no prefix.
                switch (role) {
                    case 15:
                        roleBuilder.append("xx_ic_fang");
                        roleBuilder.setSpan(new EndMarginImageSpan(itemView.getContext(), R.drawable.xx_ic_fang, 0),
                                0, roleBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                    case 90:
                        roleBuilder.append("xx_ic_chao");
                        roleBuilder.setSpan(new EndMarginImageSpan(itemView.getContext(), R.drawable.xx_ic_chao, 0),
                                0, roleBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                    default:
                        break;
                }
                // The holder is reused, so a click listener from an earlier bind is cleared.
                contentView.setOnClickListener(null);
                SpannableStringBuilder showContent = new SpannableStringBuilder();
                SpannableStringBuilder tempBuilder = null;
                SpannableStringBuilder tempBuilder2 = null;
                tempBuilder = new SpannableStringBuilder();
                tempBuilder2 = new SpannableStringBuilder();
                // Each present prefix is followed by a space. With no role icon and no badge, the
                // line starts with the nickname.
                if (roleBuilder.length() > 0) {
                    tempBuilder2.append(roleBuilder);
                    tempBuilder2.append(" ");
                }
                if (sitelevelBuilder.length() > 0) {
                    tempBuilder2.append(sitelevelBuilder);
                    tempBuilder2.append(" ");
                }
                tempBuilder.append(tempBuilder2);
                // The line reads "nickname：message", with a full-width colon as the separator.
                final String tempString = nickname + "：" + message;
                SpannableStringBuilder messageBuilder = new SpannableStringBuilder(tempString);
                if (!TextUtils.isEmpty(nickname)) {
                    // The clickable name span covers the nickname and its colon, and is skipped
                    // for an empty nickname.
                    messageBuilder.setSpan(new UserNameSpan(roomId, uid, true),
                            0,
                            (nickname + "：").length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Emoticon spans are applied to the message part before it is appended to the
                // prefixes.
                EmotionSpanMatcher.applyEmotionSpans(
                        contentView.getContext().getApplicationContext(), contentView, messageBuilder);
                tempBuilder.append(messageBuilder);
                showContent.append(tempBuilder);
                contentView.setText(showContent);
            }
        }
    }

}
