/*
 * Shows consumption barrage messages in a RecyclerView, with at most maxVisibleCount (two) rows
 * visible at once. addMessage shows a message at once if there is room and otherwise appends it to
 * a first-in, first-out pending list. Every shown message schedules its own removal on the main
 * looper five seconds later, and that removal then promotes the oldest pending message. Each view
 * holder builds one spanned line from a role icon, a site-level badge, a coloured name and
 * emotion-parsed text. hostId is copied into each holder when it is created, so setHostId must
 * come before any rows are created.
 */
package tv.panda.hudong.xingxiu.liveroom.highenergy;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.net.utils.ApplicationContextHolder;
import tv.panda.hudong.library.ui.span.SiteLevelSpan;
import tv.panda.hudong.library.utils.PxUtil;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.liveroom.view.emoticon.AccountBadgeLoader;
import tv.panda.hudong.xingxiu.liveroom.view.emoticon.EmotionSpanMatcher;
import tv.panda.hudong.xingxiu.liveroom.view.emoticon.EndMarginImageSpan;
import tv.panda.hudong.xingxiu.liveroom.view.emoticon.UserNameSpan;
import tv.panda.imagelib.ImageHelper;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class HighEnergyAdapter extends RecyclerView.Adapter {
    /**
     * Capacity check used by addMessage: with two rows visible, a third message waits in
     * pendingMsgs.
     */
    private int maxVisibleCount = 2;
    /**
     * Passed to each holder in onCreateViewHolder; holders created earlier keep the value they
     * were given.
     */
    private String hostId;
    /**
     * Backs both getItemCount and onBindViewHolder, so list positions are indexes into this list,
     * in the order messages were shown.
     */
    private List<XYMsg.ConsumptionBarrageMsg> visibleMsgs = new ArrayList<>();
    /**
     * Messages waiting for a free row; showNextPending always takes index 0, so they are shown in
     * the order they arrived.
     */
    private List<XYMsg.ConsumptionBarrageMsg> pendingMsgs = new ArrayList<>();
    /**
     * Bound to the main looper, so the delayed removal runs on the UI thread, where adapter
     * notifications belong.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    static class HighEnergyViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView contentView;
        private String hostId;

        HighEnergyViewHolder(View itemView, String hostId) {
            super(itemView);
            this.hostId = hostId;
            avatarView = (ImageView) itemView.findViewById(R.id.high_energy_avatar);
            contentView = (TextView) itemView.findViewById(R.id.high_energy_content);
            // Lets clickable spans inside the text react to touches; a plain TextView does not
            // pass touches to them.
            contentView.setMovementMethod(new LinkMovementMethod());
        }

        /**
         * Assembles "[role] [badge] nickname：message", for example role 15 with a badge gives
         * "fang-icon badge name：text". A null message returns before touching the views, so the
         * holder keeps whatever it showed before.
         */
        void bindMessage(XYMsg.ConsumptionBarrageMsg msg) {
            if (msg == null) return;
            String avatar = msg.avatar;
            ImageHelper.loadCircleImage(avatarView, 0, 0, avatar);

            SpannableStringBuilder ssb = new SpannableStringBuilder();
            SpannableStringBuilder roleIcon = buildRoleIcon(msg);
            SpannableStringBuilder levelIcon = buildSiteLevelIcon(msg);
            SpannableStringBuilder nameBuilder = new SpannableStringBuilder();
            // The full-width colon is added before the span is set, so the name span below covers
            // both the nickname and the colon.
            nameBuilder.append(msg.nickname).append("：");
            String colorStr = "#15B382";
            PlayerService accountService = getAccountService(itemView.getContext());
            // The rid from accountService.getUserInfo() is turned into a string to compare with msg.rid. On
            // a match, the viewer's own name uses the second color.
            if (accountService != null && (accountService.getUserInfo().rid + "").equals(msg.rid)) {
                colorStr = "#FC7F4F";
            }
            // Covers the whole name builder, 0 to its length, with the colour picked above.
            nameBuilder.setSpan(new UserNameSpan(hostId, msg.rid, colorStr),
                    0, nameBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder contentBuilder = new SpannableStringBuilder(msg.message);
            // Adds the emotion spans to contentBuilder in place; the builder is appended
            // afterwards, so the spans travel with it.
            EmotionSpanMatcher.applyEmotionSpans(itemView.getContext().getApplicationContext(),
                    contentView, contentBuilder);

            // An empty builder means no matching role or no badge, so the separating space is
            // skipped as well.
            if (roleIcon.length() > 0) {
                ssb.append(roleIcon).append(" ");
            }
            if (levelIcon.length() > 0) {
                ssb.append(levelIcon).append(" ");
            }
            ssb.append(nameBuilder);
            ssb.append(contentBuilder);
            contentView.setText(ssb);
        }

        /**
         * Returns null only for a null context; otherwise it casts the application context to
         * AppServices, which throws ClassCastException if the application does not implement it.
         */
        private PlayerService getAccountService(Context context) {
            return context != null ?
                    ((AppServices) context.getApplicationContext()).getAccountService() : null;
        }

        /**
         * Only roles 15 and 90 get an icon; any other role returns an empty builder. The appended
         * text only gives the image span a range to cover.
         */
        private SpannableStringBuilder buildRoleIcon(XYMsg.ConsumptionBarrageMsg msg) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            switch (msg.role) {
                case 15:
                    ssb.append("xy_ic_fang");
                    // resId is declared in the case 15 branch and reassigned in case 90, which
                    // works because all cases of a switch share one scope.
                    int resId = R.drawable.xx_ic_fang;
                    ssb.setSpan(new EndMarginImageSpan(itemView.getContext(), resId, 0),
                            0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case 90:
                    ssb.append("xy_ic_chao");
                    resId = R.drawable.xx_ic_chao;
                    ssb.setSpan(new EndMarginImageSpan(itemView.getContext(), resId, 0),
                            0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
            }
            return ssb;
        }

        /**
         * A null bitmap for the message's sitelevel leaves the builder empty, so bindMessage shows
         * no badge.
         */
        private SpannableStringBuilder buildSiteLevelIcon(XYMsg.ConsumptionBarrageMsg msg) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            // The bitmap is looked up through the application-wide context holder, not the item
            // view's context.
            Bitmap bm = AccountBadgeLoader.getBadgeBitmap((AppServices) ApplicationContextHolder.getContext(), msg.sitelevel);
            if (bm != null) {
                ssb.append("user_icon");
                ssb.setSpan(new SiteLevelSpan(itemView.getContext(), bm),
                        0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return ssb;
        }


    }

    /**
     * Inflates without attaching, since RecyclerView attaches the row itself; elevation is 2dp
     * converted to pixels. The holder gets the hostId current at this moment.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.xx_item_portrait_high_energy, parent, false);
        ViewCompat.setElevation(view, PxUtil.dip2px(parent.getContext(), 2.0F));
        return new HighEnergyViewHolder(view, hostId);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Indexes straight into visibleMsgs, which matches the positions reported through the
        // notify calls.
        XYMsg.ConsumptionBarrageMsg msg = visibleMsgs.get(position);
        HighEnergyViewHolder energyViewHolder = (HighEnergyViewHolder) holder;
        energyViewHolder.bindMessage(msg);
    }

    @Override
    public int getItemCount() {
        // Returns 0 if the list is null, so RecyclerView never sees a negative or missing count.
        return visibleMsgs != null ? visibleMsgs.size() : 0;
    }


    /**
     * Only holders created after this call see the new value.
     */
    public void setHostId(String hostId) {
        this.hostId = hostId;
    }


    /**
     * Null messages are dropped. Example: A and B arrive and are shown, then C is queued; five
     * seconds after A, A is removed and C takes its place; B then leaves on its own timer with
     * nothing pending.
     */
    public void addMessage(final XYMsg.ConsumptionBarrageMsg msg) {
        if (msg != null) {
            if (visibleMsgs.size() >= maxVisibleCount) {
                queueMessage(msg);
            } else {
                showMessage(msg);
            }
        }
    }

    private void queueMessage(XYMsg.ConsumptionBarrageMsg msg) {
        pendingMsgs.add(msg);
    }

    /**
     * The index is read after the add, so for a new message it is the last position, for example 1
     * when one row was already visible. Each message gets its own 5000 ms timer, independent of
     * the others.
     */
    private void showMessage(final XYMsg.ConsumptionBarrageMsg msg) {
        visibleMsgs.add(msg);
        notifyItemInserted(visibleMsgs.indexOf(msg));
        // 展示五秒后移除，并显示队列中的下一条
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                removeMessage(msg);
                showNextPending();
            }
        }, 5000);
    }

    /**
     * The position is read before removal; reading it afterwards would give -1 and a wrong
     * notifyItemRemoved.
     */
    private void removeMessage(XYMsg.ConsumptionBarrageMsg msg) {
        int position = visibleMsgs.indexOf(msg);
        visibleMsgs.remove(msg);
        notifyItemRemoved(position);
    }

    /**
     * Called once per expired message, so at most one pending message is promoted for each row
     * freed.
     */
    private void showNextPending() {
        if (pendingMsgs.size() > 0) {
            showMessage(pendingMsgs.remove(0));
        }
    }


}
