/*
 * Drives a live-room chat list in a RecyclerView, with the newest message at index 0. The public
 * add and on-event methods turn incoming messages into XYMsg objects and buffer them. A task
 * posted to the main looper 500 ms later inserts the whole buffer at the top, or just below a room
 * enter line that holds index 0. onBindViewHolder builds each row as one SpannableStringBuilder
 * chosen by message type: role icon, badges, site-level icon, fans badge, a clickable nick, then
 * the body. The shared fields msgs, pendingMsgs, pendingEnterMsg and unreadCount are only touched
 * by binding and by those main-looper tasks, and ChatMsgListener is told about unread counts,
 * @-mentions and reaching the top.
 */
package tv.panda.hudong.xingyan.liveroom.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import tv.panda.account.avatar.AccountIconUtil;
import tv.panda.hudong.library.bean.BulletConf;
import tv.panda.hudong.library.bean.HeroMyInfoBean;
import tv.panda.hudong.library.bean.MyInfo;
import tv.panda.hudong.library.biz.barrage.LongClickLinkMovementMethod;
import tv.panda.hudong.library.biz.barrage.LongClickSpan;
import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.controller.XYConfigIconController;
import tv.panda.hudong.library.danmu.GradientSpan;
import tv.panda.hudong.library.eventbus.ChatMsgEvent;
import tv.panda.hudong.library.eventbus.OpenLotBoxEvent;
import tv.panda.hudong.library.eventbus.OpenLotteryEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.ui.span.FansTeamBadgeLevelSpan;
import tv.panda.hudong.library.ui.span.GuideMsgActionSpan;
import tv.panda.hudong.library.ui.span.RoundTextBackgroundSpan;
import tv.panda.hudong.library.ui.span.SiteLevelSpan;
import tv.panda.hudong.library.ui.span.XYEmotionSpanMatcher;
import tv.panda.hudong.library.utils.BadgeLevelUtil;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.library.utils.UserLevelController;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.library.utils.WebViewUtil;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.liveroom.f.ColorTextSpan;
import tv.panda.hudong.xingyan.liveroom.f.GradientTagSpan;
import tv.panda.hudong.xingyan.liveroom.f.MarginEndImageSpan;
import tv.panda.hudong.xingyan.liveroom.f.MarginStartImageSpan;
import tv.panda.hudong.xingyan.liveroom.f.SpanRange;
import tv.panda.hudong.xingyan.liveroom.f.SystemTextSpan;
import tv.panda.hudong.xingyan.liveroom.f.UrlImageSpan;
import tv.panda.hudong.xingyan.liveroom.f.UserCardSpan;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class ChatMsgListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Displayed messages, newest first. Index 0 may hold one "room" enter message; batched inserts
     * go below it, and a later enter message replaces it in place.
     */
    private List<XYMsg> msgs;
    /**
     * Buffer of messages awaiting the next flush. A non-empty buffer means a flush task is already
     * scheduled, and enqueueMsg relies on that to schedule at most one at a time.
     */
    private List<XYMsg> pendingMsgs;
    private LinearLayoutManager layoutManager;
    /**
     * Counts flushed messages that arrived while the list was scrolled away from the newest row.
     * Binding position 0 sets it back to 0, and so does an @-me notice when a listener is set.
     */
    private int unreadCount;
    private ChatMsgListener listener;
    private GiftTemplateController giftTemplateController;
    /**
     * Supplies levelhide, the site level a chat sender must exceed for the level icon to show;
     * when null the threshold is 0.
     */
    private BulletConf bulletConf;
    /**
     * Passed to every UserCardSpan and SystemTextSpan made during binding, so a change only
     * reaches rows bound after it.
     */
    private boolean compactMode;
    /**
     * Latest enter message waiting for its delayed placement at the top. Non-null means that
     * placement task is already scheduled.
     */
    private XYMsg pendingEnterMsg;

    /**
     * The layout manager is only read for the first visible position and used to scroll to 0; when
     * it is null, unread counting and auto-scroll are skipped. The listener may also be null,
     * since every call on it is guarded.
     */
    public ChatMsgListAdapter(LinearLayoutManager layoutManager, ChatMsgListener listener) {
        this.layoutManager = layoutManager;
        this.listener = listener;
        pendingMsgs = new ArrayList<XYMsg>();
        msgs = new ArrayList<XYMsg>();
    }

    public void setGiftTemplateController(GiftTemplateController controller) {
        giftTemplateController = controller;
    }

    public void setBulletConf(BulletConf conf) {
        bulletConf = conf;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses one layout whatever the view type, so every visual difference between
        // message types is made by spans, colors and backgrounds at bind time.
        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.xy_row_room_msg_new, parent, false);
        ChatMsgViewHolder viewHolder = new ChatMsgViewHolder(contentView);

        return viewHolder;
    }

    /**
     * Caches the row views, including a row of seven star views shown above the message for hero
     * senders.
     */
    private static class ChatMsgViewHolder extends RecyclerView.ViewHolder {
        LinearLayout contentLayout;
        ImageView xiaozhangIcon;
        TextView contentText;
       View heroStarLayout;
       View heroStar1;
       View heroStar2;
       View heroStar3;
       View heroStar4;
       View heroStar5;
       View heroStar6;
       View heroStar7;
        public ChatMsgViewHolder(View itemView) {
            super(itemView);
            this.contentLayout = (LinearLayout) itemView.findViewById(R.id.llt_item);
            this.xiaozhangIcon = (ImageView) itemView.findViewById(R.id.msg_xiaozhang_iv);
            this.contentText =  (TextView) itemView.findViewById(R.id.msg_content_tv);
            this.heroStarLayout = itemView.findViewById(R.id.hero_star_layout);
            this.heroStar1 = itemView.findViewById(R.id.hero_star1);
            this.heroStar2 = itemView.findViewById(R.id.hero_star2);
            this.heroStar3 = itemView.findViewById(R.id.hero_star3);
            this.heroStar4 = itemView.findViewById(R.id.hero_star4);
            this.heroStar5 = itemView.findViewById(R.id.hero_star5);
            this.heroStar6 = itemView.findViewById(R.id.hero_star6);
            this.heroStar7 = itemView.findViewById(R.id.hero_star7);
        }

        /**
         * Does nothing for a null bean. Otherwise it shows the star row and swaps the content
         * layout's params for RelativeLayout params copied from the old ones, with a 12 dp top
         * margin that leaves room for the stars. It then shows stars 1 up to the level: level 3
         * shows stars 1–3, while level 0 or 8 shows the empty star row and no stars.
         */
        void showHeroStars(HeroMyInfoBean heroMyInfoBean) {
            if(null != heroMyInfoBean) {
                heroStarLayout.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams params1 = contentLayout.getLayoutParams();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(params1);
                params.topMargin = Utils.d2p(contentLayout.getContext(), 12);
                params.leftMargin = Utils.d2p(contentLayout.getContext(), 10);
                params.rightMargin = Utils.d2p(contentLayout.getContext(), 10);
                params.bottomMargin = 0;
                contentLayout.setLayoutParams(params);

                // All stars are hidden first because holders are recycled, and a row that showed
                // level 7 must not keep stars 4–7 for a level 3 sender.
                heroStar1.setVisibility(View.GONE);
                heroStar2.setVisibility(View.GONE);
                heroStar3.setVisibility(View.GONE);
                heroStar4.setVisibility(View.GONE);
                heroStar5.setVisibility(View.GONE);
                heroStar6.setVisibility(View.GONE);
                heroStar7.setVisibility(View.GONE);
                // Higher levels fall through to also show every lower star
                switch(heroMyInfoBean.level) {
                    case 7:
                        heroStar7.setVisibility(View.VISIBLE);
                    case 6:
                        heroStar6.setVisibility(View.VISIBLE);
                    case 5:
                        heroStar5.setVisibility(View.VISIBLE);
                    case 4:
                        heroStar4.setVisibility(View.VISIBLE);
                    case 3:
                        heroStar3.setVisibility(View.VISIBLE);
                    case 2:
                        heroStar2.setVisibility(View.VISIBLE);
                    case 1:
                        heroStar1.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Undoes showHeroStars: it hides the star row and drops the top margin to 0 while keeping
         * the 10 dp side margins. onBindViewHolder calls it first on every bind, so only rows that
         * call showHeroStars again get the hero spacing.
         */
        void resetContentLayout() {
            heroStarLayout.setVisibility(View.GONE);
            ViewGroup.LayoutParams params1 = contentLayout.getLayoutParams();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(params1);
            params.topMargin = 0;
            params.leftMargin = Utils.d2p(contentLayout.getContext(), 10);
            params.rightMargin = Utils.d2p(contentLayout.getContext(), 10);
            params.bottomMargin = 0;
            contentLayout.setLayoutParams(params);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Binding position 0 means the newest message is on screen, so the unread count is cleared
        // and the listener is told the user has caught up.
        if ( 0 == position && listener != null) {
            unreadCount = 0;
            listener.onListCleared();
        }
        ChatMsgViewHolder viewHolder = (ChatMsgViewHolder)holder;
        viewHolder.resetContentLayout();

        // Only the room enter branch adds a shadow and only hero chats change the background, so
        // both are put back to defaults before the type switch.
        viewHolder.contentText.setShadowLayer(0, 0, 0, 0);
        viewHolder.contentLayout.setBackgroundResource(R.drawable.xy_shape_chat_msg_list_item_bg);
        final XYMsg msg = msgs.get(position);
        // A message with no data wrapper or no type returns here, after the layout reset but
        // before any text is set.
        if(null == msg || null == msg.type) {
            return;
        }
        int role = 0;
        int sitelevel = 0;
        String rid = null;
        String nick = null;
        XYMsg.RoomMsgUser from = msg.from;
        SpannableStringBuilder siteLevelIcon = new SpannableStringBuilder();
        if(null != from) {
            rid = from.rid;
            role = from.role_val;
            // A null or non-numeric sitelevel leaves sitelevel at 0, which never exceeds a
            // levelhide of 0 or more, so such a chat sender gets no level icon.
            try {
                sitelevel = Integer.valueOf(from.sitelevel);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns an empty builder when there is no context, no level or no bitmap. Each
            // branch checks its length before appending, so a missing icon adds no stray space.
            siteLevelIcon = buildSiteLevelIcon(holder.itemView.getContext(), from.sitelevel);
            nick = from.nick;
        } else {
            // Only rows with no sender clear the item-level click listener; rows with a sender
            // keep whatever listener was set before.
            holder.itemView.setOnClickListener(null);
        }
        viewHolder.xiaozhangIcon.setVisibility(View.GONE);
        // A new LongClickLinkMovementMethod is set on each bind so the UserCardSpan, LongClickSpan
        // and action spans in the text receive touches.
        viewHolder.contentText.setMovementMethod(new LongClickLinkMovementMethod());
        // bindGuideMsg fixes the text height to 24 dp, so every other row must restore
        // WRAP_CONTENT here or it would stay clipped after recycling.
        viewHolder.contentText.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        SpannableStringBuilder roleLabel = new SpannableStringBuilder();
        // Role 90 gets its icon only in chat and gift rows, while role 15 gets its icon in every
        // type that uses roleLabel. The appended resource name is only placeholder text that gives
        // the image span a range to cover.
        switch (role) {
            case 90:
                if("chat".equals(msg.type) || "gift".equals(msg.type)) {
                    roleLabel.append("xy_ic_chao");
                    roleLabel.setSpan(new MarginEndImageSpan(viewHolder.itemView.getContext(), R.drawable.xy_ic_chao, 0), 0,
                            roleLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                break;
            case 15:
                roleLabel.append("xy_ic_fang");
                roleLabel.setSpan(new MarginEndImageSpan(viewHolder.itemView.getContext(), R.drawable.xy_ic_fang, 0), 0,
                        roleLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            default:
                break;
        }

        // Only the system branch installs a text click listener, so it is cleared first to keep
        // recycled rows from opening a stale action.
        viewHolder.contentText.setOnClickListener(null);

        SpannableStringBuilder spannableText = new SpannableStringBuilder();
        // Collects the icons shown before the nick. Each non-empty icon is followed by one space,
        // and the order differs by type.
        SpannableStringBuilder linePrefix= new SpannableStringBuilder();
        switch(msg.type) {
            case "chat":
                // The chat row is ordered as role icon, badges, site level (above levelhide),
                // medals, fans badge, "nick：", an optional @ span, and then the body.
                XYMsg.ChatMsg chatMsg = (XYMsg.ChatMsg)msg.data;
                if(chatMsg != null) {
                    String[] badges = chatMsg.badges;
                    String [] medal = chatMsg.medal;
                    if(roleLabel.length() > 0) {
                        linePrefix.append(roleLabel);
                        linePrefix.append(" ");
                    }
                    appendBadges(viewHolder, linePrefix, badges);
                    // The extra icon view is shown for special "person" or for the one fixed
                    // sender rid compared here; the room branch repeats the same test.
                    if("person".equals(chatMsg.special) || "3009598".equals(rid)) {
                        viewHolder.xiaozhangIcon.setVisibility(View.VISIBLE);
                    }
                    // For example, with levelhide 10 a sender at level 10 shows no icon and one at
                    // level 11 shows it; with no bulletConf, any level of 1 or more shows.
                    if (sitelevel > (bulletConf != null ? bulletConf.levelhide : 0)) {
                        if(siteLevelIcon.length() > 0) {
                            linePrefix.append(siteLevelIcon);
                            linePrefix.append(" ");
                        }
                    }
                    appendBadges(viewHolder, linePrefix, medal);
                    SpannableStringBuilder fansGroupBadge = buildFansBadge(msg, viewHolder);
                    if(fansGroupBadge != null && fansGroupBadge.length() > 0) {
                        linePrefix.append(fansGroupBadge);
                        linePrefix.append(" ");
                    }
                    spannableText.append(linePrefix);
                    SpannableStringBuilder spannableNick = new SpannableStringBuilder(nick + "：");
                    // The nick, including the full-width colon, opens the sender's user card
                    // through msg.to and the sender rid, drawn in a fixed semi-transparent white.
                    spannableNick.setSpan(new UserCardSpan(msg.to, rid, "#BFFFFFFF", compactMode), 0, spannableNick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableText.append(spannableNick);
                    String color = chatMsg.color;
                    // A guard badge forces the gold body color unless the sender has role 90. The
                    // chosen color is kept in color because the @ span below reuses it.
                    if(hasGuardBadge(badges) && role != 90) {
                        String guardColor = "#ffb352";
                        setTextColorFromString(viewHolder.contentText, guardColor);
                        color = guardColor;
                    } else {
                        setTextColorFromString(viewHolder.contentText, chatMsg.color);
                    }
                    String chatText = chatMsg.text;
                    XYMsg.RoomMsgUser at = chatMsg.at;
                    // The @ span is built only when the text really starts with "@" plus the
                    // target nick. If the logged-in user is either the sender or the target, the
                    // span switches to a highlight color.
                    if(at != null) {
                        String targetRid = at.rid;
                        String targetNick = at.nick;
                        String atPrefix = "@" + targetNick;
                        if(null != chatText && chatText.startsWith(atPrefix)) {
                            // Assumes the application object implements AppServices; the account
                            // service decides whether the current user takes part in the mention.
                            PlayerService accountService = ((AppServices) viewHolder.itemView.getContext().getApplicationContext()).getAccountService();
                            if(accountService.isLoggedIn()) {
                                String mineRid = String.valueOf(accountService.getUserInfo().rid);
                                if(!TextUtils.isEmpty(mineRid) && (mineRid.equals(rid) || mineRid.equals(targetRid))) {
                                    color = "#FFDA81";
                                }
                            }
                            UserCardSpan span = new UserCardSpan(msg.to, targetRid, color, compactMode);
                            SpannableStringBuilder spannableAt = new SpannableStringBuilder(atPrefix);
                            spannableAt.setSpan(span, 0, spannableAt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableText.append(spannableAt);
                            // The @ prefix is cut from the displayed text so it is not shown twice.
                            // With "@Bob hi", 4 characters are removed, leaving " hi".
                            chatText = chatText.substring(spannableAt.length(), chatText.length());
                        }
                        // The listener hears about every chat with an at target, whether or not
                        // the text prefix matched, together with the unread count as it stands.
                        if(listener != null) {
                            listener.onChatMsgShown(msg, unreadCount);
                        }
                    }
                    SpannableStringBuilder spannableString = new SpannableStringBuilder(chatText);
                    // Emotion GIF spans are matched only on the body, so the nick and @ text are
                    // never turned into emotions.
                    XYEmotionSpanMatcher.loadGifSpan(viewHolder.contentText.getContext().getApplicationContext(), viewHolder.contentText, spannableString);
                    HeroMyInfoBean heroMyInfoBean = chatMsg.hero;
                    // A neat status of 1, copied from the ChatMsgEvent in onChatMsgEvent, paints
                    // the body with a gradient and skips all hero styling below.
                    if (chatMsg.mHeroBulletNeatStatus == 1) {
                        spannableString.setSpan(new GradientSpan(), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        if (heroMyInfoBean != null) {
                            // A hero whose skill.herobullet is "1" only gets a cyan body color,
                            // with no stars or background. Any other hero gets stars and a
                            // background by level.
                            if (heroMyInfoBean.skill != null && "1".equals(heroMyInfoBean.skill.herobullet)) {
                                setTextColorFromString(viewHolder.contentText, "#7FFAFF");
                            } else {
                                viewHolder.showHeroStars(heroMyInfoBean);
                                // Levels 1 and 2 share one background, and so do 6 and 7. Other
                                // levels keep the default background set at the top of the bind
                                // while still showing the star row.
                                switch (heroMyInfoBean.level) {
                                    case 1:
                                        viewHolder.contentLayout.setBackgroundResource(R.drawable.xy_shape_chat_msg_hero_list_item_bg_04);
                                        break;
                                    case 2:
                                        viewHolder.contentLayout.setBackgroundResource(R.drawable.xy_shape_chat_msg_hero_list_item_bg_04);
                                        break;
                                    case 3:
                                        viewHolder.contentLayout.setBackgroundResource(R.drawable.xy_shape_chat_msg_hero_list_item_bg_06);
                                        break;
                                    case 4:
                                        viewHolder.contentLayout.setBackgroundResource(R.drawable.xy_shape_chat_msg_hero_list_item_bg_07);
                                        break;
                                    case 5:
                                        viewHolder.contentLayout.setBackgroundResource(R.drawable.xy_shape_chat_msg_hero_list_item_bg_08);
                                        break;
                                    case 6:
                                        viewHolder.contentLayout.setBackgroundResource(R.drawable.xy_shape_chat_msg_hero_list_item_bg_10);
                                        break;
                                    case 7:
                                        viewHolder.contentLayout.setBackgroundResource(R.drawable.xy_shape_chat_msg_hero_list_item_bg_10);
                                        break;
                                }
                            }
                        }
                    }
                    spannableText.append(spannableString);

                    // The long-press span covers the whole line, prefix icons included, so a long
                    // press anywhere on the row reaches the same sender and target.
                    spannableText.setSpan(new LongClickSpan(msg.to, msg.from), 0, spannableText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    viewHolder.contentText.setText(spannableText);
                } else {
                    viewHolder.contentText.setText(null);
                }
                break;
            case "room":
                // Only the "enter" action is drawn: the sender's nick followed by fixed text, with
                // a shadow and a transparent background. Any other room action clears the text.
                XYMsg.RoomMsg roomMsg = (XYMsg.RoomMsg)msg.data;
                if(roomMsg != null) {
                    if("person".equals(roomMsg.special) || "3009598".equals(rid)) {
                        viewHolder.xiaozhangIcon.setVisibility(View.VISIBLE);
                    }
                    if("enter".equals(roomMsg.action)) {
                        if(siteLevelIcon.length() > 0) {
                            linePrefix.append(siteLevelIcon);
                            linePrefix.append(" ");
                        }
                        spannableText.append(linePrefix);
                        setTextColorFromString(viewHolder.contentText, "#FFFFFF");
                        String linePrefixStr = nick + "来了";
                        SpannableStringBuilder spannableString = new SpannableStringBuilder(linePrefixStr);
                        if(!TextUtils.isEmpty(nick)) {
                            // The card span covers only the nick's characters, so the fixed text
                            // after it stays unclickable.
                            UserCardSpan span = new UserCardSpan(msg.to, rid, "#FFFFFF", compactMode);
                            spannableString.setSpan(span, 0, nick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        spannableText.append(spannableString);
                        viewHolder.contentText.setText(spannableText);

                        Context context = viewHolder.contentText.getContext();
                        if (context != null) {
                            int blue = context.getResources().getColor(R.color.alpha90);
                            viewHolder.contentText.setShadowLayer(1.0f, 0, 2.0f, blue);
                        }
                        // A color of 0 is fully transparent, so this replaces the rounded row
                        // background with none for enter lines.
                        viewHolder.contentLayout.setBackgroundColor(0);
                    } else {
                        viewHolder.contentText.setText(null);
                    }
                } else {
                    viewHolder.contentText.setText(null);
                }
                break;
            case "bamboo":
                XYMsg.BambooMsg bambooMsg = (XYMsg.BambooMsg)msg.data;
                if(bambooMsg != null) {
                    if(roleLabel.length() > 0) {
                        linePrefix.append(roleLabel);
                        linePrefix.append(" ");
                    }
                    if(siteLevelIcon.length() > 0) {
                        linePrefix.append(siteLevelIcon);
                        linePrefix.append(" ");
                    }
                    spannableText.append(linePrefix);
                    // For nick "Ann" and text "x5" the line is "Ann x5". The color span then runs
                    // from 3 to 6, covering the space and the text but not the nick.
                    String msgText = nick + " " + bambooMsg.text;
                    SpannableStringBuilder spannableString = new SpannableStringBuilder(msgText);
                    if(!TextUtils.isEmpty(nick)) {
                        UserCardSpan span = new UserCardSpan(msg.to, rid, "#BFFFFFFF", compactMode);
                        spannableString.setSpan(span, 0, nick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    try {
                        int nickLength = TextUtils.isEmpty(nick) ? 0 : nick.length();
                        int meLength = msgText.length();
                        // A missing or malformed bamboo color throws here and is caught, leaving
                        // the text in the plain white set a few lines below.
                        ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor(bambooMsg.color));
                        spannableString.setSpan(span1, nickLength, meLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int bambooIconStart = spannableString.length();
                    // The resource name is only placeholder text that gives the bamboo image span
                    // a range at the end of the line.
                    spannableString.append("xy_ic_bamboo_small");
                    int bambooIconEnd = spannableString.length();
                    spannableString.setSpan(new MarginStartImageSpan(viewHolder.contentText.getContext(), R.drawable.xy_ic_bamboo_small, 1), bambooIconStart, bambooIconEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    setTextColorFromString(viewHolder.contentText, "#ffffffff");
                    spannableString.setSpan(new LongClickSpan(msg.to, msg.from), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableText.append(spannableString);
                    viewHolder.contentText.setText(spannableText);
                } else {
                    viewHolder.contentText.setText(null);
                }
                break;
            case "gift":
            case "site":
                // Gift and site messages share one layout and both carry GiftMsg data. The line
                // reads as the nick, a fixed phrase with the count and the gift name, and then an
                // optional gift icon.
                XYMsg.GiftMsg giftMsg = (XYMsg.GiftMsg)msg.data;
                if (giftMsg != null) {
                    if (roleLabel.length() > 0) {
                        linePrefix.append(roleLabel);
                        linePrefix.append(" ");
                    }
                    appendBadges(viewHolder, linePrefix, giftMsg.badges);

                    if(siteLevelIcon.length() > 0) {
                        linePrefix.append(siteLevelIcon);
                        linePrefix.append(" ");
                    }
                    appendBadges(viewHolder, linePrefix, giftMsg.medal);
                    SpannableStringBuilder fansGroupBadge = buildFansBadge(msg, viewHolder);
                    if(fansGroupBadge != null && fansGroupBadge.length() > 0) {
                        linePrefix.append(fansGroupBadge);
                        linePrefix.append(" ");
                    }
                    spannableText.append(linePrefix);
                    String gift = " 送了" + giftMsg.count + "个" + giftMsg.gift_name;
                    String personMsgText = nick + gift;
                    SpannableStringBuilder spannableString = new SpannableStringBuilder(personMsgText);
                    if(!TextUtils.isEmpty(nick)) {
                        UserCardSpan span = new UserCardSpan(msg.to, rid, "#BFFFFFFF", compactMode);
                        spannableString.setSpan(span, 0, nick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    int nickLength = TextUtils.isEmpty(nick) ? 0 : nick.length();
                    // This is the length of personMsgText, so the gold span runs from the end of
                    // the nick to the end of the gift phrase. With nick "Ann" and gift " 送了3个X"
                    // the span covers 3 to 10.
                    int mLength = (nick + gift).length();
                    ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FFE172"));
                    spannableString.setSpan(span, nickLength, mLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if(giftTemplateController != null) {
                        // The icon URL itself is appended as placeholder text for the
                        // UrlImageSpan. When there is no controller or the gift has no chat icon,
                        // nothing is appended.
                        String url = giftTemplateController.getChatIconById(giftMsg.gift_id);
                        if(!TextUtils.isEmpty(url)) {
                            UrlImageSpan urlImageSpan = new UrlImageSpan(viewHolder.contentText.getContext(), 0, url, viewHolder.contentText);
                            int spanStart = spannableString.length();
                            spannableString.append(url);
                            spannableString.setSpan(urlImageSpan, spanStart, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    setTextColorFromString(viewHolder.contentText, "#ffffffff");
                    // The trailing space is added before the long-press span is set, so the span
                    // also covers it.
                    spannableString.append(" ");
                    spannableString.setSpan(new LongClickSpan(msg.to, msg.from), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableText.append(spannableString);
                    viewHolder.contentText.setText(spannableText);
                } else {
                    viewHolder.contentText.setText(null);
                }
                break;
            case "notice":
                // Notice rows show only their text in their own color, with no prefix, nick or
                // spans.
                XYMsg.NoticeMsg noticeMsg = (XYMsg.NoticeMsg)msg.data;
                if(noticeMsg != null) {
                    setTextColorFromString(viewHolder.contentText, noticeMsg.color);
                    viewHolder.contentText.setText(noticeMsg.text);
                } else {
                    viewHolder.contentText.setText(null);
                }
                break;
            case "system":
                XYMsg.SystemMsg systemMsg = (XYMsg.SystemMsg)msg.data;
                // The sender's role icon comes first, then the message's own badges, its own site
                // level (not the sender's), and its medals.
                if(systemMsg != null) {
                    String xid = systemMsg.xid;
                    if(roleLabel.length() > 0) {
                        linePrefix.append(roleLabel);
                        linePrefix.append(" ");
                    }
                    appendBadges(viewHolder, linePrefix, systemMsg.badges);

                    if(!TextUtils.isEmpty(systemMsg.sitelevel)) {
                        SpannableStringBuilder spannableStringBuilder = buildSiteLevelIcon(holder.itemView.getContext(), systemMsg.sitelevel);
                        linePrefix.append(spannableStringBuilder);
                        linePrefix.append(" ");
                    }
                    appendBadges(viewHolder, linePrefix, systemMsg.medal);

                    spannableText.append(linePrefix);
                    setTextColorFromString(viewHolder.contentText, systemMsg.color);
                    XYMsg.SystemText[] systemTexts = systemMsg.texts;
                    if(null != systemTexts && systemTexts.length > 0) {
                        // index is the running offset inside msgBuilder, that is within the body
                        // alone. The prefix is added separately, so each recorded range is
                        // relative to the body builder it is applied to.
                        int index = 0;
                        StringBuilder msgBuilder = new StringBuilder();
                        List<SpanRange> list = new ArrayList<SpanRange>();
                        for(XYMsg.SystemText systemText : systemTexts) {
                            if(null != systemText) {
                                String text = systemText.text;
                                if(!TextUtils.isEmpty(text)) {
                                    // Each piece gets at most one span, chosen in order: action,
                                    // then icon, then style, then color. Pieces with empty text
                                    // are skipped entirely, even if they carry an icon.
                                    if(systemText.action != null) {
                                        SystemTextSpan systemTextSpan = new SystemTextSpan(systemText, index, text.length() + index, xid, compactMode);
                                        list.add(systemTextSpan);
                                    } else if(!TextUtils.isEmpty(systemText.icon)) {
                                        // When the icon name yields no URL, the piece's text is
                                        // still appended, but without an image span.
                                        String url = AccountIconUtil.getIconUrl(systemText.icon);
                                        if(!TextUtils.isEmpty(url)) {
                                            UrlImageSpan urlImageSpan = new UrlImageSpan(viewHolder.contentText.getContext(), 0, url, viewHolder.contentText, index, index + text.length());
                                            list.add(urlImageSpan);
                                        }
                                        HDLogger.t("ChatMsgListAdapter").e("SystemText userLevelIconUrl: " + url, new Object[0]);
                                    } else if(!TextUtils.isEmpty(systemText.style)) {
                                        if("1".equals(systemText.style)) {
                                            // Style "1" wraps the text with decoration. "AB"
                                            // becomes "  # AB #  >>  " (14 characters, all covered
                                            // by the gradient span), then two more spaces follow,
                                            // so index advances by 16. Other non-empty styles
                                            // append the text with no span.
                                            text = "  # " + text + " #  >>  ";
                                            GradientTagSpan gradientTagSpan = new GradientTagSpan(systemText, index, index + text.length());
                                            list.add(gradientTagSpan);
                                            text += "  ";
                                        }
                                    } else {
                                        try {
                                            // Color.parseColor throws on a null or malformed
                                            // color. The catch drops only this piece's span, and
                                            // its text is still appended.
                                            int color = Color.parseColor(systemText.color);
                                            ColorTextSpan colorTextSpan = new ColorTextSpan(color, index, index + text.length());
                                            list.add(colorTextSpan);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    msgBuilder.append(text);
                                    index += text.length();
                                }
                            }
                        }
                        final SpannableStringBuilder spannableString = new SpannableStringBuilder(msgBuilder.toString());
                        if(list.size() > 0) {
                            for(SpanRange spanRange : list) {
                                // Each SpanRange is itself the span and carries the start and end
                                // recorded while the pieces were joined.
                                spannableString.setSpan(spanRange, spanRange.getStart(), spanRange.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                        spannableText.append(spannableString);
                        viewHolder.contentText.setText(spannableText);
                    } else {
                        // With no text pieces, the plain text replaces the whole row, so the
                        // prefix built above is not shown.
                        viewHolder.contentText.setText(systemMsg.text);
                    }

                    if(systemMsg.action != null) {
                        String actionId = systemMsg.action.id;
                        final String[] param = systemMsg.action.param;
                        if(!TextUtils.isEmpty(actionId)) {
                            switch (actionId) {
                                // Login-check links ask the account service to log in when the
                                // user is logged out. Otherwise, including when no account service
                                // is found, they open the first parameter in a web view.
                                case "open_logincheck_url":
                                    if (!CommonUtil.isEmptyStringArray(param)) {
                                        viewHolder.contentText.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Context context = viewHolder.itemView.getContext();
                                                PlayerService accountService = ((AppServices) context.getApplicationContext()).getAccountService();
                                                if (accountService != null && !accountService.isLoggedIn()) {
                                                    accountService.login(context);
                                                } else {
                                                    WebViewUtil.openPandaWebViewActivity(context, param[0]);
                                                }
                                            }
                                        });
                                    }
                                    break;
                                case "open_topic_url":
                                    if (!CommonUtil.isEmptyStringArray(param)) {
                                        viewHolder.contentText.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                WebViewUtil.openPandaWebViewActivity(viewHolder.itemView.getContext(), param[0]);
                                            }
                                        });
                                    }
                                    break;
                                // The method reference lets a click on the text post an
                                // OpenLotteryEvent through the shared event bus.
                                case "open_lottery": {
                                    viewHolder.contentText.setOnClickListener(ChatMsgListAdapter::postLotteryEvent);
                                }
                                break;
                                case "open_lotbox": {
                                    // The lot-box event is posted while binding, not on click, so
                                    // each time this row is bound the event is posted again.
                                    XYEventBus.getEventBus().post(new OpenLotBoxEvent());
                                }
                                break;
                            }
                        }
                    }
                } else {
                    viewHolder.contentText.setText(null);
                }
                break;
            case "guide":
                // Guide rows bypass every prefix and are drawn entirely by bindGuideMsg.
                bindGuideMsg(viewHolder.contentText, msg);
                break;
            case "buy_guard":
                XYMsg.BuyGuardianMsg buyGuardianMsg = (XYMsg.BuyGuardianMsg)msg.data;
                // The buyer comes from the message data, not from msg.from, which addBuyGuardMsg
                // never sets. That is why role, badge and sender level are absent here.
                if (buyGuardianMsg!= null && buyGuardianMsg.user != null) {
                    String buyNick = buyGuardianMsg.user.nick_name;
                    if(!TextUtils.isEmpty(buyGuardianMsg.user.sitelevel)) {
                        SpannableStringBuilder spannableStringBuilder = buildSiteLevelIcon(holder.itemView.getContext(), buyGuardianMsg.user.sitelevel);
                        linePrefix.append(spannableStringBuilder);
                        linePrefix.append(" ");
                    }
                    spannableText.append(linePrefix);
                    setTextColorFromString(viewHolder.contentText, "#ffda81");
                    SpannableStringBuilder sb= new SpannableStringBuilder();
                    sb.append(buyNick).append("购买");
                    if(!TextUtils.isEmpty(buyNick)) {
                        // The card span uses the message's xid where other rows use msg.to,
                        // together with the buyer's rid, and covers only the buyer's nick.
                        UserCardSpan span = new UserCardSpan(buyGuardianMsg.xid, buyGuardianMsg.user.rid, "#BFFFFFFF", compactMode);
                        sb.setSpan(span, 0, buyNick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (buyGuardianMsg.guard != null) {
                        // The month count is inserted between the two fixed phrases; when guard is
                        // null the phrases run together with no number.
                        sb.append(buyGuardianMsg.guard.month);
                    }
                    sb.append("个月守护，获得守护特权");
                    spannableText.append(sb);

                    viewHolder.contentText.setText(spannableText);
                }  else {
                    viewHolder.contentText.setText(null);
                }
                break;
            default:
                viewHolder.contentText.setText(null);
                break;
        }
    }
    /**
     * The view argument only matches View.OnClickListener so this can be used as a method
     * reference.
     */
    private static void postLotteryEvent(View view) {
        XYEventBus.getEventBus().post(new OpenLotteryEvent());
    }
    /**
     * Returns an empty builder when the context is null, the level is empty, or
     * UserLevelController has no bitmap for that level. Otherwise it returns a placeholder word
     * covered by a SiteLevelSpan drawing that bitmap.
     */
    private SpannableStringBuilder buildSiteLevelIcon(Context context, String level) {
        SpannableStringBuilder siteLevelIcon = new SpannableStringBuilder();
        if(null != context && !TextUtils.isEmpty(level)) {
            AppServices appServices = (AppServices) context.getApplicationContext();
            Bitmap bitmap = UserLevelController.getSiteUserLevel(appServices, level);
            if(null != bitmap) {
                siteLevelIcon.append("site_level_icon");
                siteLevelIcon.setSpan(new SiteLevelSpan(context, bitmap), 0, siteLevelIcon.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return siteLevelIcon;
    }

    /**
     * Draws the whole guide text as one clickable rounded label with a purple background and white
     * text, and fixes the TextView height to 24 dp to match the label. The next bind of this
     * holder resets the height to WRAP_CONTENT. A missing message or empty text clears the view.
     */
    private void bindGuideMsg(final TextView textView, final XYMsg msg) {
        final XYMsg.GuideMsg guideMsg = (XYMsg.GuideMsg) msg.data;
        if (guideMsg != null) {
            String text = guideMsg.text;
            if (!TextUtils.isEmpty(text)) {
                final SpannableStringBuilder ssb = new SpannableStringBuilder(text);

                ssb.setSpan(new GuideMsgActionSpan(guideMsg), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new RoundTextBackgroundSpan(Utils.d2p(textView.getContext(), 12), Color.parseColor("#8F81FF"), Color.WHITE, Utils.d2p(textView.getContext(), 24)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.getLayoutParams().height = Utils.d2p(textView.getContext(), 24);
                textView.setText(ssb);
            } else {
                textView.setText(null);
            }
        } else {
            textView.setText(null);
        }
    }

    /**
     * Any exception from parsing, including from a null string, is caught and the view keeps its
     * previous color. On a recycled holder that may be the color of an earlier row.
     */
    private void setTextColorFromString(TextView textView, String color) {
        try {
            textView.setTextColor(Color.parseColor(color));
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The count always equals msgs.size(); buffered and pending enter messages are not counted
        // until their delayed tasks insert them.
        return msgs != null ? msgs.size() : 0;
    }

    /**
     * Wraps the purchase as a "buy_guard" message with no sender and sends it through the same 500
     * ms batch as the others.
     */
    public void addBuyGuardMsg(XYMsg.BuyGuardianMsg guardianMsg) {
        if (guardianMsg != null) {
            XYMsg msg = new XYMsg();
            msg.data = guardianMsg;
            msg.type = "buy_guard";
            enqueueMsg(msg);
        }
    }

    /**
     * Fetches the chat message for the given id from the event, then copies the event's hero neat
     * status onto the ChatMsg data, which the chat bind branch reads.
     */
    public void onChatMsgEvent(ChatMsgEvent chatMsgEvent, String id){
        XYMsg msg = chatMsgEvent.getXyChatMsg(id);
        if(msg != null) {
            XYMsg.ChatMsg data = (XYMsg.ChatMsg) msg.data;
            if(data != null) {
                data.mHeroBulletNeatStatus = chatMsgEvent.mHeroBulletNeatStatus;
            }
            boolean isAtMe = false;
            if(data != null && data.at != null) {
                String rid = data.at.rid;
                String nick = data.at.nick;
                String atPrefix = "@" + nick;
                // isAtMe is set only when the text starts with "@" plus the at nick and that
                // target rid equals the current user's rid from RoomInfoHelper. Otherwise it stays
                // false, including when the user info is missing.
                if(!TextUtils.isEmpty(data.text)&&data.text.startsWith(atPrefix)) {
                    MyInfo myInfo = RoomInfoHelper.getInstance().getMineInfo();
                    if(null != myInfo && null != myInfo.getUser() && null!=myInfo.getUser().rid) {
                        if(myInfo.getUser().rid.equals(rid)) {
                            isAtMe = true;
                        }
                    }
                }
            }
            msg.isAtMe = isAtMe;
            enqueueMsg(msg);
        }
    }

    // Only the latest plain enter message is kept; it replaces an enter message already at the top.
    public void onRoomEnterMsg(XYMsg<XYMsg.RoomMsg> msg) {
        // Several filters run in turn. Senders with role 90 are dropped. Enter messages with
        // special "level", either guard-badge value, a non-empty enter field or a hero are
        // dropped. Among the rest, only an empty special, "person", or the fixed rid tested
        // earlier get through.
        if(null != msg) {
            XYMsg.RoomMsg roomMsg = msg.data;
            if(null != roomMsg && "enter".equals(roomMsg.action)) {
                String roleRid = null;
                XYMsg.RoomMsgUser from = msg.from;
                if(null != from) {
                    if(from.role_val == 90) {
                        return;
                    }
                    roleRid = from.rid;
                }

                String special = roomMsg.special;
                if ("level".equals(special) || "guard_badge_1".equals(special) || "guard_badge_2".equals(special) ||
                        !TextUtils.isEmpty(roomMsg.enter) || roomMsg.hero != null) {
                    return;
                }
                if(TextUtils.isEmpty(special) || "person".equals(special) || "3009598".equals(roleRid)) {
                    // The first accepted message schedules the placement 500 ms later. Messages
                    // accepted before it runs only overwrite pendingEnterMsg, so only the last of
                    // a burst is shown.
                    if(null == pendingEnterMsg) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // If index 0 already holds a room line, it is swapped in place
                                // with notifyItemChanged(0). Otherwise the message is inserted at
                                // 0 and the whole list is refreshed.
                                if(msgs.size() > 0) {
                                    XYMsg roomMsg = msgs.get(0);
                                    if(null != roomMsg && "room".equals(roomMsg.type)) {

                                        msgs.remove(0);
                                        msgs.add(0, pendingEnterMsg);

                                        notifyItemChanged(0);
                                    } else {
                                        msgs.add(0, pendingEnterMsg);
                                        notifyDataSetChanged();
                                    }
                                } else {
                                    msgs.add(0, pendingEnterMsg);
                                    notifyDataSetChanged();
                                }
                                // Clearing the field lets the next accepted enter message schedule
                                // a fresh placement.
                                pendingEnterMsg = null;
                            }
                        }, 500);
                    }
                    pendingEnterMsg = msg;
                }
            }
        }
    }

    public void addNoticeMsg(String messageData) {
        if (messageData != null) {
            // The TypeToken keeps the generic type so Gson builds NoticeMsg data. The message type
            // comes from the JSON, and onBindViewHolder dispatches on it. A null parse result is
            // dropped.
            Type xy = new TypeToken<XYMsg<XYMsg.NoticeMsg>>() {
            }.getType();
            XYMsg xyMsg = (XYMsg) GsonUtil.fromJson(messageData, xy);
            if(null != xyMsg) {
                enqueueMsg(xyMsg);
            }
        }
    }

    public void addGuideMsg(String messageData) {
        if (messageData != null) {
            // Parsed with GuideMsg data so that bindGuideMsg's cast matches. As with notices, the
            // row type comes from the JSON's type field.
            Type xy = new TypeToken<XYMsg<XYMsg.GuideMsg>>() {
            }.getType();
            XYMsg xyMsg = (XYMsg) GsonUtil.fromJson(messageData, xy);
            if(null != xyMsg) {
                enqueueMsg(xyMsg);
            }
        }
    }

    public void addBambooMsg(String messageData) {
        if (messageData != null) {
            // Parsed with BambooMsg data and then passed through addBambooMsgObject's checks
            // instead of being queued directly.
            Type xy = new TypeToken<XYMsg<XYMsg.BambooMsg>>() {
            }.getType();
            XYMsg xyMsg = (XYMsg) GsonUtil.fromJson(messageData, xy);
            if(null != xyMsg) {
                addBambooMsgObject(xyMsg);
            }
        }
    }

    private void addBambooMsgObject(XYMsg<XYMsg.BambooMsg> msg) {
        // A bamboo message is queued only if it has a non-empty type and non-null data.
        if (null != msg && !TextUtils.isEmpty(msg.type)) {
            XYMsg.BambooMsg bambooMsg = msg.data;
            if(null != bambooMsg) {
                enqueueMsg(msg);
            }
        }
    }

    public void addGiftMsg(XYMsg<XYMsg.GiftMsg> msg) {
        if (null != msg && !TextUtils.isEmpty(msg.type)) {
            // Gifts flagged isLocalSend are dropped here and never shown in the list. Others need
            // a type and data to be queued.
            if(msg.isLocalSend) {
                return;
            }
            XYMsg.GiftMsg giftMsg = msg.data;
            if(null != giftMsg) {
                enqueueMsg(msg);
            }
        }
    }

    // Incoming messages are collected and inserted together after a short delay.
    private void enqueueMsg(XYMsg msg) {
        if(null != msg) {
            // An empty buffer means no flush is scheduled, so one is posted. For example, messages
            // arriving at 0, 100 and 300 ms are all inserted together at 500 ms.
            if(pendingMsgs.size() == 0) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Scrolling or counting runs once per buffered message, before the insert.
                        // An @-me message only raises its notice, and every other message bumps
                        // the unread count or scrolls.
                        for(XYMsg message : pendingMsgs) {
                            if(message.isAtMe) {
                                notifyAtMeMsg(message);
                            } else {
                                bumpUnreadOrScroll();
                            }
                        }
                        int startIndex = 0;
                        if(msgs.size()  >= 1) {
                            XYMsg firstMsg = msgs.get(0);
                            // A room enter line at index 0 keeps its place, and the batch is
                            // inserted at index 1 below it.
                            if(null != firstMsg && "room".equals(firstMsg.type)) {
                                startIndex = 1;
                            }
                        }
                        // Buffer order is kept, so within a batch the first arrival sits at the
                        // lower index, above later arrivals.
                        msgs.addAll(startIndex, pendingMsgs);

                        int count = pendingMsgs.size();
                        notifyItemRangeInserted(startIndex, count);
                        // The buffer is cleared only after the count is read for the insert
                        // notice, and leaving it empty lets the next enqueueMsg schedule a new
                        // flush.
                        pendingMsgs.clear();
                    }
                }, 500);
            }
            pendingMsgs.add(msg);
        }
    }

    public void addSystemMsg(String messageData) {
        if (messageData != null) {
            // This JSON holds a bare SystemMsg, not an XYMsg wrapper, so it is wrapped here with
            // type "system" before being queued.
            Type xy = new TypeToken<XYMsg.SystemMsg>() {
            }.getType();
            XYMsg.SystemMsg systemMsg = (XYMsg.SystemMsg)GsonUtil.fromJson(messageData, xy);
            if (systemMsg != null) {
                XYMsg xyMsg = new XYMsg();
                xyMsg.data = systemMsg;
                xyMsg.type = "system";
                enqueueMsg(xyMsg);
            }
        }
    }

    /**
     * History system messages skip the batch and are appended at the old end of the list at once,
     * one insert notice each. The list is read from last to first, so for [A, B, C] added to 5
     * rows, C lands at 5, B at 6 and A at 7.
     */
    public void addSystemMsgs(List<XYMsg.SystemMsg> systemMsgList) {
        if(CommonUtil.isEmptyList(systemMsgList)) {
            return ;
        }

        int len = systemMsgList.size();
        for (int i = len - 1; i < len && i >= 0; i--) {
            XYMsg.SystemMsg systemMsg = systemMsgList.get(i);
            if (null != systemMsg) {
                XYMsg xyMsg = new XYMsg();
                xyMsg.data = systemMsg;
                xyMsg.type = "system";
                int index = msgs.size();
                msgs.add(index, xyMsg);
                notifyItemInserted(index);
            }
        }
    }

    /**
     * Empties the visible list only. Buffered messages and a pending enter message are still
     * inserted when their scheduled tasks run.
     */
    public void clearMsgs() {
        if(null != msgs) {
            msgs.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * A first visible position above 0 means the user has scrolled away from the newest row, so
     * the unread count goes up. At 0, or at -1 for an empty list, the list scrolls to 0 instead.
     * The listener gets the count either way.
     */
    private void bumpUnreadOrScroll() {
        if(layoutManager == null) {
            return;
        }
        int pos = layoutManager.findFirstVisibleItemPosition();
        if(pos > 0) {
            unreadCount++;
        } else {
            layoutManager.scrollToPosition(0);
        }
        if(listener != null) {
            listener.onUnreadChanged(unreadCount);
        }
    }

    /**
     * An @-me notice is raised only when the user is scrolled away from the newest row, and the
     * unread count is reset only when a listener receives the notice.
     */
    private void notifyAtMeMsg(XYMsg msg) {
        if(layoutManager == null) {
            return;
        }
        int pos = layoutManager.findFirstVisibleItemPosition();
        if(pos > 0) {
            if(listener != null) {
                listener.onAtMeMsg(msg);
                unreadCount = 0;
            }
        }
    }

    /**
     * Looks the message up with List.indexOf, so it matches by equals. Returns -1 for a null
     * message or one not in the list.
     */
    public int indexOfMsg(XYMsg msg) {
        return msgs != null && msg != null ? msgs.indexOf(msg) : -1;
    }

    /**
     * Each known badge adds its name as placeholder text under an image span, then a space. The
     * two guard names map to local month and year drawables. Other names use a configured icon URL
     * and are skipped when none exists. offset grows by the length of every non-empty name, shown
     * or skipped.
     */
    private void appendBadges(ChatMsgViewHolder viewHolder, SpannableStringBuilder spannable, String[] badges) {
        if(null != badges && badges.length > 0) {
            int offset = 0;
            for (int i = 0; i < badges.length; i++) {
                String medalName = badges[i];
                if(!TextUtils.isEmpty(medalName)) {
                    if("guarduser1".equals(medalName) || "guarduser2".equals(medalName)) {
                        int drawableResId = 0;
                        switch (medalName) {
                            case "guarduser1":
                                drawableResId = R.drawable.xy_guard_head_month;
                                break;
                            case "guarduser2":
                                drawableResId = R.drawable.xy_guard_head_year;
                                break;
                        }
                        if(drawableResId != 0) {
                            MarginEndImageSpan span = new MarginEndImageSpan(viewHolder.itemView.getContext(), drawableResId, 0);
                            int i1 = spannable.length();
                            spannable.append(medalName);
                            spannable.setSpan(span, i1, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannable.append(" ");
                        }
                    } else {
                        String configIconUrl = XYConfigIconController.getConfigIconUrl(medalName);
                        if(!TextUtils.isEmpty(configIconUrl)) {
                            UrlImageSpan urlImageSpan = new UrlImageSpan(viewHolder.contentText.getContext(), 0, configIconUrl, viewHolder.contentText, offset, offset + medalName.length());
                            int spanStart = spannable.length();
                            spannable.append(medalName);
                            spannable.setSpan(urlImageSpan, spanStart, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannable.append(" ");
                        }
                    }
                    offset += medalName.length();
                }
            }
        }
    }

    /**
     * Returns null when the sender has no fans group, no group name, or level 0. Otherwise it
     * returns one placeholder word covered by a span that draws the level bitmap with the group
     * name. Callers check for both null and empty.
     */
    private SpannableStringBuilder buildFansBadge(XYMsg msg, ChatMsgViewHolder viewHolder) {
        XYMsg.RoomMsgUser from = msg.from;
        SpannableStringBuilder ssb = null;
        if (from == null || from.fans_grp == null
                || from.fans_grp.name == null || from.fans_grp.level == 0) {
            return ssb;
        }

        String groupName = from.fans_grp.name;
        int level = from.fans_grp.level;

        ssb = new SpannableStringBuilder();
        if (groupName != null) {
            Bitmap bitmap = BadgeLevelUtil.getUsingBitmapByLevel(level, viewHolder.contentText.getContext() );
            FansTeamBadgeLevelSpan span = new FansTeamBadgeLevelSpan(groupName, bitmap, viewHolder.contentText.getContext());
            ssb.append("level_icon");
            ssb.setSpan(span, 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    /**
     * True when any non-empty entry is one of the two guard names. An empty or null array gives
     * false, and the chat branch then keeps the message's own color.
     */
    private boolean hasGuardBadge(String[] badges) {
        if(!CommonUtil.isEmptyStringArray(badges)) {
            for(String badge : badges) {
                if(!TextUtils.isEmpty(badge)) {
                    if("guarduser1".equals(badge) || "guarduser2".equals(badge)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
    }

    /**
     * All four callbacks run on the main thread: onListCleared and onChatMsgShown during binding,
     * and the unread and @-me ones from the delayed flush task.
     */
    public interface ChatMsgListener {
        void onListCleared();
        void onUnreadChanged(int unreadCount);
        void onAtMeMsg(XYMsg atMsg);
        void onChatMsgShown(XYMsg chatMsg, int unreadCount);
    }
}
