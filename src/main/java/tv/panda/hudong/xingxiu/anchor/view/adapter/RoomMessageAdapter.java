/*
 * Collects live-room messages and shows them newest-first in a RecyclerView. Each row is built as
 * styled spannable text carrying role, badge, site-level and fan-group images. The add methods
 * only append to pendingMessages. A Handler-driven runnable drains that queue every 500 ms: it
 * reverses the batch, prepends it to messages, scrolls to the top and refreshes the whole list.
 * Room "enter" messages never reach the list; they rewrite a separate inflated enterRoomView that
 * the host gets from getEnterRoomView. The ticker starts in the constructor and keeps rescheduling
 * itself until stopTicker clears the Handler.
 */
package tv.panda.hudong.xingxiu.anchor.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.panda.account.avatar.AccountIconUtil;
import tv.panda.hudong.library.bean.HeroMyInfoBean;
import tv.panda.hudong.library.biz.barrage.LongClickLinkMovementMethod;
import tv.panda.hudong.library.biz.barrage.LongClickSpan;
import tv.panda.hudong.library.biz.card.CardHelper;
import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.danmu.GradientSpan;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.ui.span.FansTeamBadgeLevelSpan;
import tv.panda.hudong.library.ui.span.SiteLevelSpan;
import tv.panda.hudong.library.utils.BadgeLevelUtil;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.library.utils.WebViewUtil;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.liveroom.view.emoticon.AccountBadgeLoader;
import tv.panda.hudong.xingxiu.liveroom.view.emoticon.AccountIdHelper;
import tv.panda.hudong.xingxiu.liveroom.view.emoticon.EmotionSpanMatcher;
import tv.panda.hudong.xingxiu.liveroom.view.emoticon.EndMarginImageSpan;
import tv.panda.hudong.xingxiu.liveroom.view.emoticon.GradientTagSpan;
import tv.panda.hudong.xingxiu.liveroom.view.emoticon.LevelImageSpan;
import tv.panda.hudong.xingxiu.liveroom.view.emoticon.SpanRange;
import tv.panda.hudong.xingxiu.liveroom.view.emoticon.StartMarginImageSpan;
import tv.panda.hudong.xingxiu.liveroom.view.emoticon.SystemTextSpan;
import tv.panda.hudong.xingxiu.liveroom.view.emoticon.TextColorSpan;
import tv.panda.videoliveplatform.AppServices;

/**
 * 直播间消息展示
 */
public class RoomMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Adapter-level context, used to inflate the enter view and by buildEnterSiteLevelIcon, which
     * has no view holder to take a context from.
     */
    private Context context;
    /**
     * Displayed rows, with the newest message at index 0. It is created lazily by the ticker, and
     * while it is null getItemCount reports zero rows.
     */
    private List<XYMsg> messages;
    /**
     * Kept so the ticker and showEnterMessage can scroll to the top, and so onBindViewHolder can
     * convert dp padding with its context.
     */
    private RecyclerView recyclerView;
    /**
     * Optional. When it is null, gift rows are shown without the gift icon.
     */
    private GiftTemplateController giftTemplateController;

    /**
     * 还没添加到messages中的消息
     */
    private List<XYMsg> pendingMessages = new ArrayList<>();

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the adapter. The ticker and the queue drain run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Ticker that moves queued messages into the visible list. It reposts itself unconditionally,
     * so it keeps running even when nothing is queued.
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips the drain when nothing is queued or the RecyclerView is missing. The
            // reschedule at the end still happens in both cases.
            if (pendingMessages != null && pendingMessages.size() > 0 && recyclerView != null) {
                if (messages == null) {
                    messages = new ArrayList<>();
                }

                // Queued messages are in arrival order, oldest first. Reversing puts the newest
                // first; for example, A,B,C becomes C,B,A, so after insertion at index 0, C sits
                // on top above everything shown before.
                Collections.reverse(pendingMessages);//倒转整个列表
                // Jumps to the top before inserting, so the newest rows are in view once the full
                // refresh below rebinds them.
                recyclerView.scrollToPosition(0);
                // 将缓冲中的消息添加到messages中，并删除缓存
                messages.addAll(0, pendingMessages);
                // A full refresh rebinds every visible row instead of notifying a ranged
                // insertion.
                notifyDataSetChanged();
                // Clearing only after addAll copied the elements into messages keeps the next tick
                // from inserting the same batch twice.
                pendingMessages.clear();
            }
            // Fixed 500 ms period. Messages arriving between ticks appear together as one batch.
            handler.postDelayed(this, 500);
        }
    };

    /**
     * Fallback xid for system messages that carry none. It is set through setDefaultXid and passed
     * to SystemTextSpan for clickable segments.
     */
    private String defaultXid = null;

    /**
     * The enter view is inflated against the RecyclerView with attachToRoot false, so the host
     * must place it itself. The first drain is scheduled 100 ms after construction.
     */
    public RoomMessageAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
        enterRoomView = LayoutInflater.from(this.context).inflate(R.layout.xx_layout_enter_room_msg, recyclerView, false);
        handler.postDelayed(scrollRunnable, 100);
    }

    public View getEnterRoomView() {
        return enterRoomView;
    }

    /**
     * Single reusable view for room-enter notices; each showEnterMessage call overwrites its
     * content.
     */
    private View enterRoomView;

    /**
     * Holds the row views looked up once per inflated item layout. Because holders are recycled,
     * onBindViewHolder resets visibility, background, padding and click listeners on every bind.
     */
    private static class MessageViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        ImageView xiaozhangIcon;
        TextView contentView;
        TextView startView;

        MessageViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.llt_item);
            xiaozhangIcon = (ImageView) itemView.findViewById(R.id.msg_xiaozhang_iv);
            contentView = (TextView) itemView.findViewById(R.id.msg_content_tv);
            startView = (TextView) itemView.findViewById(R.id.tv_msg_start);
        }


        /**
         * Returns an empty builder when the message has no sender or no badge bitmap can be loaded
         * for its sitelevel, so callers test length() > 0 before appending. Otherwise the
         * placeholder text is fully covered by a SiteLevelSpan that draws the bitmap.
         */
        private SpannableStringBuilder buildSiteLevelIcon(XYMsg data){
            XYMsg.RoomMsgUser from = data.from;
            SpannableStringBuilder siteLevel = new SpannableStringBuilder();
            if (from != null){
                // The cast requires the application object to implement AppServices; otherwise it
                // throws ClassCastException.
                Bitmap bitmap = AccountBadgeLoader.getBadgeBitmap((AppServices)itemView.getContext().getApplicationContext(),from.sitelevel);
                if(bitmap!= null){
                    siteLevel.append("user_icon");
                    siteLevel.setSpan(new SiteLevelSpan(itemView.getContext(), bitmap),
                            0, siteLevel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return siteLevel;
        }
    }

    public void setDefaultXid(String defaultXid) {
        this.defaultXid = defaultXid;
    }

    /**
     * Gift messages are only queued and appear on the next ticker drain.
     */
    public void addGiftMsg(XYMsg<XYMsg.GiftMsg> msg) {
        queueMessage(msg);
    }

    public void addBambooMsg(XYMsg<XYMsg.BambooMsg> msg) {
        queueMessage(msg);
    }

    public void addSystemMsg(XYMsg<XYMsg.SystemMsg> msg) {
        queueMessage(msg);
    }

    /**
     * Handles only room messages whose action is "enter", and never queues them. Each one is
     * either dropped or shown in the separate enter view. It is dropped when the sender's role_val
     * is 90, when the message carries an enter text or hero data, or when special is "level",
     * "guard_badge_1" or "guard_badge_2". It is shown when special is empty or "person", or when
     * the sender's rid is exactly the empty string.
     */
    public void addRoomMsg(XYMsg<XYMsg.RoomMsg> msg) {
        if (msg != null) {
            XYMsg.RoomMsg roomMsgData = msg.data;
            if (msg != null && roomMsgData != null && "enter".equals(roomMsgData.action)) {
                String rid = null;
                XYMsg.RoomMsgUser from = msg.from;
                if (from != null) {
                    // Entries from senders with role_val 90 are ignored entirely.
                    if (from.role_val == 90) {
                        // 角色为90的用户进入时不处理
                        return;
                    }

                    // rid stays null when there is no sender, and "".equals(null) is false. A
                    // missing sender therefore does not satisfy the rid test below.
                    rid = msg.from.rid;
                }

                String special = roomMsgData.special;
                if (!TextUtils.isEmpty(roomMsgData.enter) || roomMsgData.hero != null) {
                    return;
                }
                if ("level".equals(special) || "guard_badge_1".equals(special) || "guard_badge_2".equals(special)) {
                    return;
                } else if (!TextUtils.isEmpty(roomMsgData.enter)){
                    return;
                }else if (TextUtils.isEmpty(special) || "person".equals(special) || "".equals(rid)) {
                    showEnterMessage(msg);
                }
            }
        }
    }

    public void addNoticeMsg(XYMsg<XYMsg.NoticeMsg> msg) {
        queueMessage(msg);
    }

    public void addChatMsg(XYMsg<XYMsg.ChatMsg> msg) {
        queueMessage(msg);
    }

    /**
     * Wraps each non-null SystemMsg in a fresh XYMsg typed "system" with no sender, then queues
     * it. A null or empty list does nothing.
     */
    public void addSystemMsgs(List<XYMsg.SystemMsg> list) {
        if (list == null || list.size() <= 0) {
            return;
        }
        for (XYMsg.SystemMsg systemMsg : list) {
            if(systemMsg==null){
                continue;
            }
            XYMsg msg = new XYMsg();
            msg.data = systemMsg;
            msg.type = "system";
            addSystemMsg(msg);
        }
    }

    /**
     * 缓存消息，由定时器处理
     */
    private void queueMessage(XYMsg xyMsg) {
        if (null != xyMsg) {
            pendingMessages.add(xyMsg);
        }
    }

    public void setGiftTemplateController(GiftTemplateController giftTemplateController) {
        this.giftTemplateController = giftTemplateController;
    }

    /**
     * Only one item layout is used, whatever viewType is passed.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xx_layout_item_room_msg, parent, false);
        return new MessageViewHolder(view);
    }

    /**
     * Builds one row from messages.get(position) by switching on data.type. The prefix order is:
     * role image, badges, site level, medals, fan-group badge. After that come the sender's nick
     * and the type-specific body. Unknown types and missing payloads clear the text.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MessageViewHolder viewHolder = (MessageViewHolder) holder;
        XYMsg data = messages.get(position);
        // Messages without payload wrapper or type are not rendered.
        if (data == null || data.type == null) {
            return;
        }

        XYMsg.RoomMsgUser from = data.from;
        String rid = null;
        String nick = null;
        int role = 0;
        int siteLevel = 0;

        // Built for every row. Each case decides whether to use it, and the chat case also
        // requires a positive numeric sitelevel.
        SpannableStringBuilder siteLevelSpan = ((MessageViewHolder) holder).buildSiteLevelIcon(data);

        if (from != null) {
            rid = from.rid;
            role = from.role_val;
            // sitelevel is a string. A null or non-numeric value, such as "abc", makes valueOf
            // throw, and the level falls back to 0.
            try {
                siteLevel = Integer.valueOf(from.sitelevel);
            } catch (Exception e) {
                e.printStackTrace();
                siteLevel = 0;
            }
            nick = from.nick;
        } else {
            // A message without a sender gets no item click.
            holder.itemView.setOnClickListener(null);
        }

        viewHolder.xiaozhangIcon.setVisibility(View.GONE);
        // A LongClickLinkMovementMethod is needed so the LongClickSpan attached below receives
        // touch events on the text.
        viewHolder.contentView.setMovementMethod(new LongClickLinkMovementMethod());
        SpannableStringBuilder buildSpannable = new SpannableStringBuilder();
        // Role-dependent prefix image. Role 15 always gets one; role 90 gets one only on chat
        // rows; other roles leave buildSpannable empty, and the cases skip it.
        switch (role) {
            case 15:
                buildSpannable.append("");
                buildSpannable.setSpan(new EndMarginImageSpan(viewHolder.itemView.getContext(), R.drawable.xx_ic_fang, 0),
                        0, buildSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 90:
                if ("chat".equals(data.type)) {
                    buildSpannable.append("");
                    buildSpannable.setSpan(new EndMarginImageSpan(viewHolder.itemView.getContext(), R.drawable.xx_ic_chao, 0),
                            0, buildSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                break;
        }

        // Clears the listener a recycled holder may still carry. Cases that want a click set it
        // again, either through setUserCardClick or through the system action.
        viewHolder.contentView.setOnClickListener(null);
        SpannableStringBuilder nameSpan = new SpannableStringBuilder();

        SpannableStringBuilder contentSpan = new SpannableStringBuilder();

        // Default row look. The system case may later switch to a transparent background and drop
        // the left padding.
        viewHolder.itemLayout.setVisibility(View.VISIBLE);
        viewHolder.itemLayout.setBackgroundResource(R.drawable.xx_shape_anchor_msg_bg);
        // Horizontal padding of 8 dp and bottom padding of 2 dp, converted to pixels for the
        // current display.
        int padding = Utils.d2p(recyclerView.getContext(), 8.0F);
        int paddB = Utils.d2p(recyclerView.getContext(), 2.0F);
        viewHolder.itemLayout.setPadding(padding, 0, padding, paddB);

        viewHolder.startView.setVisibility(View.GONE);
        String xid;
        SpannableStringBuilder tempSbd = null;
        String heroBulletColor = "";
        switch (data.type) {
            // The chat prefix follows the standard order. Here the site-level icon needs both a
            // parsed level above 0 and a loaded bitmap.
            case "chat": //普通聊天消息
                XYMsg.ChatMsg chatMsg = (XYMsg.ChatMsg) data.data;
                if (chatMsg != null) {
                    String[] badges = chatMsg.badges;
                    String[] medal = chatMsg.medal;
                    if (buildSpannable.length() > 0) {
                        nameSpan.append(buildSpannable);
                        nameSpan.append(" ");
                    }
                    appendBadges(viewHolder, nameSpan, badges);
                    // The icon is shown for a "person" special or for a sender whose rid is the
                    // empty string. It is hidden again at the start of each bind.
                    if ("person".equals(chatMsg.special) || "".equals(rid)) {
                        viewHolder.xiaozhangIcon.setVisibility(View.VISIBLE);
                    }

                    if (siteLevel > 0 && siteLevelSpan.length() > 0) {
                        nameSpan.append(siteLevelSpan);
                        nameSpan.append(" ");
                    }
                    appendBadges(viewHolder, nameSpan, medal);
                    tempSbd = buildFansBadge(data, viewHolder);
                    if (tempSbd != null && tempSbd.length() > 0) {
                        nameSpan.append(tempSbd);
                        nameSpan.append(" ");
                    }
                    contentSpan.append(nameSpan);
                    nick = nick + "";
                    SpannableStringBuilder nickSpannable = new SpannableStringBuilder(nick);
                    nickSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("")),
                            0, nickSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    contentSpan.append(nickSpannable);

                    setTextColorSafely(viewHolder.contentView, heroBulletColor);

                    SpannableStringBuilder test = new SpannableStringBuilder(chatMsg.text);
                    HeroMyInfoBean heroInfo = chatMsg.hero;
                    // Neat status 1 paints the whole message text with a gradient. Otherwise a
                    // hero whose skill herobullet is "1" gets the custom bullet color.
                    if(chatMsg.mHeroBulletNeatStatus == 1){
                      // 整洁状态
                        test.setSpan(new GradientSpan(), 0, test.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }else if(heroInfo != null && heroInfo.skill != null && "1".equals(heroInfo.skill.herobullet)){
                        // 非整洁状态 判断自定义的弹幕颜色
                        setTextColorSafely(viewHolder.contentView, heroBulletColor);
                    }
                    // Emoticon spans are applied only to the message text, before it is appended.
                    // The badges and nick are not scanned.
                    EmotionSpanMatcher.applyEmotionSpans(
                            viewHolder.contentView.getContext().getApplicationContext(),
                            viewHolder.contentView, test);
                    contentSpan.append(test);
                    // The long-click span covers the entire row text, including badge
                    // placeholders, so a long press anywhere on the row reaches it.
                    contentSpan.setSpan(new LongClickSpan(data.to, from), 0, contentSpan.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // A tap opens the user card for the message's to id and the sender's rid.
                    setUserCardClick(viewHolder.contentView, data.to, rid);
                    viewHolder.contentView.setText(contentSpan);
                } else {
                    viewHolder.contentView.setText(null);
                }
                break;
            // Renders an enter notice the same way showEnterMessage does, but inside a list row:
            // badges, site level, colored nick and a user-card click. Any other action clears the
            // text.
            case "room": //进入房间
                XYMsg.RoomMsg roomMsg = (XYMsg.RoomMsg) data.data;
                if (roomMsg != null) {
                    if ("person".equals(roomMsg.special) || "".equals(rid)) {
                        viewHolder.xiaozhangIcon.setVisibility(View.VISIBLE);
                    }
                    if ("enter".equals(roomMsg.action)) {
                        appendBadges(viewHolder, nameSpan, roomMsg.badges);
                        if (siteLevelSpan.length() > 0) {
                            nameSpan.append(siteLevelSpan);
                            nameSpan.append(" ");
                        }
                        contentSpan.append(nameSpan);
                        setTextColorSafely(viewHolder.contentView,"");
                        String nickText = nick + "";
                        SpannableStringBuilder nickSpannable = new SpannableStringBuilder(nickText);
                        if (!TextUtils.isEmpty(nick)) {
                            nickSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("")),
                                    0, nick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        contentSpan.append(nickSpannable);

                        viewHolder.contentView.setText(contentSpan);
                        setUserCardClick(viewHolder.contentView, data.to, rid);
                    } else {
                        viewHolder.contentView.setText(null);
                    }
                } else {
                    viewHolder.contentView.setText(null);
                }
                break;
            // Bamboo rows read as nick, a space and the reward text, followed by a bamboo icon.
            // For example, nick "Tom" and text "x5" give "Tom x5". The nick is colored over 0..3,
            // the rest over 3..6, and the icon covers the 18-character placeholder at 6..24.
            case "bamboo": //打赏
                XYMsg.BambooMsg bambooMsg = (XYMsg.BambooMsg) data.data;
                if (bambooMsg != null) {
                    if (buildSpannable.length() > 0) {
                        nameSpan.append(buildSpannable);
                        nameSpan.append(" ");
                    }
                    if (siteLevelSpan.length() > 0) {
                        nameSpan.append(siteLevelSpan);
                        nameSpan.append(" ");
                    }
                    contentSpan.append(nameSpan);
                    String content = nick + " " + bambooMsg.text;
                    SpannableStringBuilder foreSpan = new SpannableStringBuilder(content);
                    if (!TextUtils.isEmpty(nick)) {
                        foreSpan.setSpan(new ForegroundColorSpan(Color.parseColor("")),
                                0, nick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    setUserCardClick(viewHolder.contentView, data.to, rid);
                    // A color that fails to parse is only logged. The row still shows, without the
                    // tail color.
                    try {
                        int mStart = TextUtils.isEmpty(nick) ? 0 : nick.length();
                        int mEnd = content.length();
                        foreSpan.setSpan(new ForegroundColorSpan(Color.parseColor("")),
                                mStart, mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The icon position is taken after the text spans, so the placeholder is
                    // appended past the end of the reward text.
                    int mStart = foreSpan.length();
                    foreSpan.append("xy_ic_bamboo_small");
                    int mEnd = foreSpan.length();
                    foreSpan.setSpan(new StartMarginImageSpan(viewHolder.contentView.getContext(),
                            R.drawable.xy_ic_bamboo_small, 1),
                            mStart, mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    setTextColorSafely(viewHolder.contentView,"");
                    // The long-click span is attached to foreSpan before it is appended. It
                    // therefore covers nick, text and icon, but not the name prefix.
                    foreSpan.setSpan(new LongClickSpan(data.to, from),
                            0, foreSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    contentSpan.append(foreSpan);
                    viewHolder.contentView.setText(contentSpan);
                } else {
                    viewHolder.contentView.setText(null);
                }
                break;
            // "site" and "gift" messages share one rendering. The text is the nick followed by the
            // gift count and name, plus an optional gift icon.
            case "site": //礼物
            case "gift": //礼物
                XYMsg.GiftMsg giftMsg = (XYMsg.GiftMsg) data.data;
                if (giftMsg != null) {
                    if (buildSpannable.length() > 0) {
                        nameSpan.append(buildSpannable);
                        nameSpan.append(" ");
                    }
                    appendBadges(viewHolder, nameSpan, giftMsg.badges);
                    if (siteLevelSpan.length() > 0) {
                        nameSpan.append(siteLevelSpan);
                        nameSpan.append(" ");
                    }
                    appendBadges(viewHolder, nameSpan, giftMsg.medal);
                    tempSbd = buildFansBadge(data, viewHolder);
                    if (tempSbd != null && tempSbd.length() > 0) {
                        nameSpan.append(tempSbd);
                        nameSpan.append(" ");
                    }
                    contentSpan.append(nameSpan); //增加nameSpan
                    String welcome = "";
                    String packText = giftMsg.count + "" + giftMsg.gift_name;
                    welcome = welcome + packText;
                    String nickWelcome = nick + welcome;
                    SpannableStringBuilder nickWelcomeSpannable = new SpannableStringBuilder(nickWelcome);
                    setUserCardClick(viewHolder.contentView, data.to, rid);
                    int mStart = TextUtils.isEmpty(nick) ? 0 : nick.length();
                    int mEnd = (nick + "").length();
                    nickWelcomeSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("")),
                            mStart, mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The gift icon comes from the template controller by gift_id. The icon string
                    // itself is appended as the placeholder text under the LevelImageSpan, and the
                    // start and end offsets are reused for that range.
                    if (giftTemplateController != null) {
                        String emotion = giftTemplateController.getChatIconById(giftMsg.gift_id);
                        if (!TextUtils.isEmpty(emotion)) {
                            LevelImageSpan is = new LevelImageSpan(viewHolder.contentView.getContext(), 0, emotion, viewHolder.contentView);
                            mStart = nickWelcomeSpannable.length();
                            nickWelcomeSpannable.append(emotion);
                            mEnd = nickWelcomeSpannable.length();
                            nickWelcomeSpannable.setSpan(is, mStart, mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }

                    setTextColorSafely(viewHolder.contentView,"");

                    // A trailing space is appended before the long-click span is set, so the
                    // span's range also covers it.
                    nickWelcomeSpannable.append(" ");
                    nickWelcomeSpannable.setSpan(new LongClickSpan(data.to, from),
                            0, nickWelcomeSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    contentSpan.append(nickWelcomeSpannable);//增加送出多少礼物
                    viewHolder.contentView.setText(contentSpan);
                } else {
                    viewHolder.contentView.setText(null);
                }
                break;
            // Notice rows show only the raw notice text, with no badges, nick or click.
            case "notice": //公告消息
                XYMsg.NoticeMsg noticeMsg = (XYMsg.NoticeMsg) data.data;
                if (noticeMsg != null) {
                    setTextColorSafely(viewHolder.contentView, "");
                    viewHolder.contentView.setText(noticeMsg.text);
                } else {
                    viewHolder.contentView.setText(null);
                }
                break;
            // System rows are built from structured text segments when texts is present, otherwise
            // from the plain text. An optional action can make the row open a topic page.
            case "system": // 系统消息
                XYMsg.SystemMsg systemMsg = (XYMsg.SystemMsg) data.data;
                if (systemMsg != null) {
                    // Normalizes style: a blank value, or any value outside the recognized set, is
                    // replaced by the default. This keeps style non-null for the equals calls
                    // below.
                    if (TextUtils.isEmpty(systemMsg.style)) {
                        systemMsg.style = "";
                    } else {
                        if (!systemMsg.style.equals("") &&
                                !systemMsg.style.equals("") &&
                                !systemMsg.style.equals("") &&
                                !systemMsg.style.equals("")) {
                            systemMsg.style = "";
                        }
                    }
                    // Falls back to the adapter-wide defaultXid when the message carries no xid.
                    xid = systemMsg.xid;
                    if (TextUtils.isEmpty(xid)) {
                        xid = defaultXid;
                    }
                    if (buildSpannable.length() > 0) {
                        nameSpan.append(buildSpannable);
                        nameSpan.append(" ");
                    }
                    appendBadges(viewHolder, nameSpan, systemMsg.badges);
                    // The site level here comes from the system payload, not the sender, since
                    // system rows built by addSystemMsgs have no sender. The separator space is
                    // appended even when the bitmap fails to load.
                    if (!TextUtils.isEmpty(systemMsg.sitelevel)) {
                        SpannableStringBuilder siteLeveSpannable = new SpannableStringBuilder();
                        Bitmap bitmap = AccountBadgeLoader.getBadgeBitmap((AppServices) holder.itemView.getContext().getApplicationContext(), systemMsg.sitelevel);
                        if (bitmap != null) {

                            siteLeveSpannable.append("user_icon");
                            siteLeveSpannable.setSpan(new SiteLevelSpan(holder.itemView.getContext(), bitmap),
                                    0, siteLeveSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        }
                        nameSpan.append(siteLeveSpannable);//增加siteLevel消息
                        nameSpan.append(" ");
                    }
                    appendBadges(viewHolder, nameSpan, systemMsg.medal);
                    contentSpan.append(nameSpan); //增加nameSPan

                    String systemTextColor = "";
                    // Style picks either a transparent background with no left padding, or a base
                    // text color applied to the whole view.
                    if (systemMsg.style.equals("")) {
                        viewHolder.itemLayout.setBackgroundResource(R.drawable.xx_shape_anchor_msg_bg_transparent);
                        viewHolder.itemLayout.setPadding(0, 0, padding, 0);
                    } else if (systemMsg.style.equals("")) {
                        systemTextColor = "";
                    } else if (systemMsg.style.equals("") || systemMsg.style.equals("")) {
                        systemTextColor = "";
                    }
                    setTextColorSafely(viewHolder.contentView, systemTextColor);
                    // Concatenates the segment texts into one string and records, for each
                    // segment, a SpanRange whose offsets are relative to that string, not to
                    // contentSpan. The ranges are applied before the string is appended after the
                    // name prefix. For example, segments "Hi" and "Bob" give "HiBob" with ranges
                    // 0..2 and 2..5.
                    if (systemMsg.texts != null && systemMsg.texts.length > 0) {
                        int startPosition = 0;

                        String mText = null;
                        int mColor = 0;

                        StringBuilder textBuilder = new StringBuilder();
                        List<SpanRange> spanRangeList = new ArrayList<>();
                        for (XYMsg.SystemText systemText : systemMsg.texts) {
                            // Null or empty segments add nothing and do not move the offset.
                            if (systemText == null) {
                                continue;
                            }
                            mText = systemText.text;
                            if (TextUtils.isEmpty(mText)) {
                                continue;
                            }

                            // Each segment gets at most one treatment, checked in order: a
                            // clickable action, then an icon image, then a tag style, then a color
                            // based on its type.
                            if (systemText.action != null) {
                                spanRangeList.add(new SystemTextSpan(systemText, startPosition, startPosition + mText.length(), xid, true));
                            } else if (!TextUtils.isEmpty(systemText.icon)) {
                                // The icon id is resolved to a URL. If that fails, the segment
                                // text still appears, without an image.
                                String emotion = AccountIconUtil.getIconUrl(systemText.icon);
                                if (!TextUtils.isEmpty(emotion)) {
                                    LevelImageSpan is = new LevelImageSpan(
                                            viewHolder.contentView.getContext(),
                                            0, emotion,
                                            viewHolder.contentView, startPosition, startPosition + mText.length());

                                    spanRangeList.add(is);
                                }
                            } else if (!TextUtils.isEmpty(systemText.style)) {
                                // Style "1" wraps the text as a tag. The gradient range ends
                                // before the two extra trailing spaces. For example, "fun" becomes
                                // a 15-character tagged text; the span covers 15 characters and
                                // the offset advances by 17. Other style values leave the text
                                // plain.
                                if ("1".equals(systemText.style)) {
                                    mText = "  # " + mText + " #  >>  ";
                                    spanRangeList.add(new GradientTagSpan(systemText, startPosition, startPosition + mText.length()));
                                    mText += "  ";
                                }
                            } else {
                                // The color depends on the message style and on the segment type:
                                // nick, coin, num, key, or default/empty.
                                systemTextColor = "";
                                if (systemMsg.style.equals("")) {
                                    if (!TextUtils.isEmpty(systemText.type) && !systemText.type.equals("default")) {
                                        if (systemText.type.equals("nick")) {
                                            systemTextColor = "";
                                        } else if (systemText.type.equals("coin")) {
                                            systemTextColor = "";
                                        } else if (systemText.type.equals("num")) {
                                            systemTextColor = "";
                                        } else if (systemText.type.equals("key")) {
                                            systemTextColor = "";
                                        }
                                    } else {
                                        systemTextColor = "";
                                    }
                                } else if (systemMsg.style.equals("")) {
                                    if (!TextUtils.isEmpty(systemText.type) && !systemText.type.equals("default")) {
                                        if (systemText.type.equals("nick")) {
                                            systemTextColor = "";
                                        } else if (systemText.type.equals("coin")) {
                                            systemTextColor = "";
                                        } else if (systemText.type.equals("num")) {
                                            systemTextColor = "";
                                        } else if (systemText.type.equals("key")) {
                                            systemTextColor = "";
                                        }
                                    } else {
                                        systemTextColor = "";
                                    }
                                } else if (systemMsg.style.equals("")) {
                                    if (!TextUtils.isEmpty(systemText.type) && !systemText.type.equals("default")) {
                                        if (systemText.type.equals("nick")) {
                                            systemTextColor = "";
                                        } else if (systemText.type.equals("coin")) {
                                            systemTextColor = "";
                                        } else if (systemText.type.equals("num")) {
                                            systemTextColor = "";
                                        } else if (systemText.type.equals("key")) {
                                            systemTextColor = "";
                                        }
                                    } else {
                                        systemTextColor = "";
                                    }
                                } else if (systemMsg.style.equals("")) {
                                    if (!TextUtils.isEmpty(systemText.type) && !systemText.type.equals("default")) {
                                        if (systemText.type.equals("nick")) {
                                            systemTextColor = "";
                                        } else if (systemText.type.equals("coin")) {
                                            systemTextColor = "";
                                        } else if (systemText.type.equals("num")) {
                                            systemTextColor = "";
                                        } else if (systemText.type.equals("key")) {
                                            systemTextColor = "";
                                        }
                                    } else {
                                        systemTextColor = "";
                                    }
                                }
                                // A color that fails to parse is only logged. The text is still
                                // appended below, just without a color span.
                                try {
                                    mColor = Color.parseColor(systemTextColor);

                                    spanRangeList.add(new TextColorSpan(mColor, startPosition, startPosition + mText.length()));

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The offset advances for every appended segment, whether or not it
                            // got a span, so later ranges stay aligned.
                            textBuilder.append(mText);
                            startPosition += mText.length();
                        }

                        SpannableStringBuilder textSpan = new SpannableStringBuilder(textBuilder.toString());
                        if (spanRangeList.size() > 0) {
                            for (SpanRange temp : spanRangeList) {
                                // Each SpanRange is itself the span object, placed over its own
                                // recorded start and end.
                                textSpan.setSpan(temp, temp.getStart(), temp.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }

                        contentSpan.append(textSpan);
                        viewHolder.contentView.setText(contentSpan);
                    } else {
                        // Without segments, the plain text replaces the whole row, so the badge
                        // prefix built above is not shown.
                        viewHolder.contentView.setText(systemMsg.text);
                    }

                    // Only the "open_topic_url" action is handled; it opens params[0] in the web
                    // view when the row is tapped. A missing id or empty params skips the action,
                    // and the break leaves the outer switch.
                    if (systemMsg.action != null) {
                        String id = systemMsg.action.id;
                        final String[] params = systemMsg.action.param;

                        if (TextUtils.isEmpty(id) || CommonUtil.isEmptyStringArray(params)) {
                            break;
                        }
                        switch (id) {
                            case "open_topic_url":
                                viewHolder.contentView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        WebViewUtil.openPandaWebViewActivity(viewHolder.itemView.getContext(), params[0]);
                                    }
                                });
                                break;
                        }
                    }
                } else {
                    viewHolder.contentView.setText(null);
                }
                break;
            default:
                viewHolder.contentView.setText(null);
                break;
        }
    }

    /**
     * Applies a color string to the whole TextView. A parse failure is logged and leaves the
     * view's current color in place.
     */
    private void setTextColorSafely(TextView textView, String color){
        try {
            textView.setTextColor(Color.parseColor(color));
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return messages != null ? messages.size() : 0;
    }

    /**
     * For each non-empty badge id that converts to a URL, the id text is appended as a placeholder
     * under a LevelImageSpan, followed by a space. Empty ids are skipped. currentIndex sums the
     * lengths of all non-empty ids, including those whose URL was empty. It is passed to the span
     * and is not the placeholder's position in builder.
     */
    private void appendBadges(MessageViewHolder holder, SpannableStringBuilder builder, String[] badges) {
        if (badges == null || badges.length <= 0) {
            return;
        }
        int currentIndex = 0;
        for (int i = 0; i < badges.length; i++) {
            String badge = badges[i];
            if (!TextUtils.isEmpty(badge)) {
                String badgeUrl = AccountIdHelper.convertAccountId(badge);
                if (!TextUtils.isEmpty(badgeUrl)) {
                    LevelImageSpan levelImageSpan = new LevelImageSpan(holder.contentView.getContext(),
                            0, badgeUrl, holder.contentView, currentIndex, badge.length() + currentIndex);

                    int mStart = builder.length();
                    builder.append(badge);
                    builder.setSpan(levelImageSpan, mStart, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(" ");
                }
                currentIndex += badge.length();
            }
        }
    }


    /**
     * Removes every pending callback on the Handler, including the self-reposting ticker. Messages
     * still queued stay undisplayed. Until this is called, the Handler's queue keeps the runnable,
     * and with it the adapter, reachable.
     */
    public void stopTicker() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Replaces any earlier click listener on the view. The tap opens the user card dialog with the
     * given to id and rid, passing true and "1" unchanged.
     */
    private void setUserCardClick(View view, final String toId, final String rid) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardHelper.get().startUserCardDialog(v.getContext(), toId, rid, true, "1");
            }
        });
    }

    /**
     * Returns null when there is no sender, no fan group, a null group name or a level of 0.
     * Otherwise it returns a placeholder covered by a FansTeamBadgeLevelSpan that draws the group
     * name over the badge bitmap for that level.
     */
    private SpannableStringBuilder buildFansBadge(XYMsg xyMsg, MessageViewHolder holder) {
        XYMsg.RoomMsgUser from = xyMsg.from;
        if (from == null) {
            return null;
        }
        XYMsg.FansGrp fansGrp = from.fans_grp;
        String name = null;
        int level = 0;
        if (fansGrp != null && fansGrp.name != null && fansGrp.level != 0) {
            name = fansGrp.name;
            level = fansGrp.level;
        } else {
            return null;
        }

        SpannableStringBuilder levelSpannable = null;

        levelSpannable = new SpannableStringBuilder();
        if (name != null) {
            Bitmap bitmap = BadgeLevelUtil.getUsingBitmapByLevel(level, holder.contentView.getContext());

            FansTeamBadgeLevelSpan groupLevelSpan = new FansTeamBadgeLevelSpan(name, bitmap, holder.contentView.getContext());

            levelSpannable.append("level_icon");
            levelSpannable.setSpan(groupLevelSpan,
                    0, levelSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        return levelSpannable;
    }

    /**
     * Shows the latest enter notice in the single enterRoomView, replacing the previous one. The
     * list scrolls to the top only when the view was hidden until now, then the view is made
     * visible. Messages without a type are ignored, and so is every call when the view failed to
     * inflate.
     */
    private void showEnterMessage(XYMsg xyMsg) {
        if (xyMsg == null || xyMsg.type == null || enterRoomView == null) {
            return;
        }
        LinearLayout mContentItem = (LinearLayout) enterRoomView.findViewById(R.id.llt_item);
        if (mContentItem.getVisibility() == View.GONE) {
            recyclerView.scrollToPosition(0);
        }
        mContentItem.setVisibility(View.VISIBLE);
        TextView contentView = (TextView) enterRoomView.findViewById(R.id.msg_content_tv);

        XYMsg.RoomMsgUser from = xyMsg.from;
        String rid = null;
        String nick = null;

        SpannableStringBuilder siteLevelSpan = buildEnterSiteLevelIcon(xyMsg);

        SpannableStringBuilder nameSpan = new SpannableStringBuilder();
        SpannableStringBuilder contentSpan = new SpannableStringBuilder();
        if (from != null) {
            rid = from.rid;
            nick = from.nick;
        }
        XYMsg.RoomMsg roomMsg = (XYMsg.RoomMsg) xyMsg.data;
        if (roomMsg != null) {
            if ("enter".equals(roomMsg.action)) {
                // Same badge handling as appendBadges, but it needs a TextView instead of a
                // holder, because the enter view is not a list row.
                appendBadgesToView(contentView, nameSpan, roomMsg.badges);
                if (siteLevelSpan.length() > 0) {
                    nameSpan.append(siteLevelSpan);
                    nameSpan.append(" ");
                }
                contentSpan.append(nameSpan);
                setTextColorSafely(contentView,"");
                String nickText = nick + "";
                SpannableStringBuilder nickSpannable = new SpannableStringBuilder(nickText);
                if (!TextUtils.isEmpty(nick)) {
                    nickSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("")),
                            0, nick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                contentSpan.append(nickSpannable);

                contentView.setText(contentSpan);
                // The click is set after setText. A tap opens the user card for the message's to
                // id and the sender's rid.
                setUserCardClick(contentView, xyMsg.to, rid);


            } else {
                contentView.setText(null);
            }
        } else {
            contentView.setText(null);
        }
    }

    /**
     * Same placeholder and index logic as appendBadges, bound to a plain TextView so the enter
     * view can use it.
     */
    private void appendBadgesToView(TextView view, SpannableStringBuilder builder, String[] badges) {
        if (badges == null || badges.length <= 0) {
            return;
        }
        int currentIndex = 0;
        for (int i = 0; i < badges.length; i++) {
            String badge = badges[i];
            if (!TextUtils.isEmpty(badge)) {
                String badgeUrl = AccountIdHelper.convertAccountId(badge);
                if (!TextUtils.isEmpty(badgeUrl)) {
                    LevelImageSpan levelImageSpan = new LevelImageSpan(view.getContext(),
                            0, badgeUrl, view, currentIndex, currentIndex + badge.length());

                    int mStart = builder.length();
                    builder.append(badge);
                    builder.setSpan(levelImageSpan, mStart, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(" ");
                }
                currentIndex += badge.length();
            }
        }
    }

    /**
     * Same result as MessageViewHolder.buildSiteLevelIcon, but it takes its context from the
     * adapter, since the enter view has no holder. It returns an empty builder when there is no
     * sender or no bitmap.
     */
    private SpannableStringBuilder buildEnterSiteLevelIcon(XYMsg data){
        XYMsg.RoomMsgUser from = data.from;
        SpannableStringBuilder siteLevel = new SpannableStringBuilder();
        if (from != null){
            Bitmap bitmap = AccountBadgeLoader.getBadgeBitmap((AppServices)context.getApplicationContext(),from.sitelevel);
            if(bitmap!= null){
                siteLevel.append("user_icon");
                siteLevel.setSpan(new SiteLevelSpan(context, bitmap),
                        0, siteLevel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return siteLevel;
    }
}
