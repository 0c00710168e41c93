/*
 * Feeds a RecyclerView of live-room chat rows: a list of messages followed by one extra footer row
 * that shows a separately held bottom message. Every kind of incoming message goes through one add
 * path. That path buffers messages and, half a second after the first buffered item, appends the
 * whole batch, then either scrolls to the footer or reports the batch size to a listener,
 * depending on where the user was looking. Each row is a single TextView whose holder picks a
 * binder from the message type string and builds one spannable line of role icons, badges, level
 * images, the nickname and the styled content. Holders are recycled, so every bind first resets
 * the padding, margins, background, click listener and minimum height that some binders change.
 */
package tv.panda.hudong.xingxiu.liveroom.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.panda.account.avatar.AccountIconUtil;
import tv.panda.hudong.library.bean.HeroMyInfoBean;
import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.danmu.GradientSpan;
import tv.panda.hudong.library.eventbus.OpenLotBoxEvent;
import tv.panda.hudong.library.eventbus.OpenLotteryEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.ui.span.FansTeamBadgeLevelSpan;
import tv.panda.hudong.library.ui.span.GuideMsgActionSpan;
import tv.panda.hudong.library.ui.span.RoundTextBackgroundSpan;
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
import tv.panda.hudong.xingxiu.liveroom.view.emoticon.UserNameSpan;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.model.UserInfo2;

/**
 * Positions 0 to msgs.size()-1 are message rows and position msgs.size() is the footer; with 3
 * messages the item count is 4 and position 3 is the footer.
 */
public class ChatMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used both to read the last visible position before a batch is inserted and to scroll to the
     * footer index.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Messages already shown; the batch runnable in insertMsg appends to it.
     */
    private List<XYMsg> msgs;
    /**
     * Messages waiting for the next delayed flush; an empty list means no flush is scheduled,
     * which is how insertMsg decides whether to post a new one.
     */
    private List<XYMsg> pendingMsgs;
    private ChatMsgListener listener;
    /**
     * When false, a flushed batch does not scroll the list and the listener is told the batch size
     * instead.
     */
    private boolean autoScroll = true;
    /**
     * Content of the footer row; while it is null the footer binds as a blank row.
     */
    private XYMsg<XYMsg> bottomMsg;

    /**
     * Passed to every bind for the system and guide spans; addChatMsg takes its own room id for
     * its scroll check.
     */
    private String roomId;
    /**
     * May be null, in which case the gift binder skips the gift icon.
     */
    private GiftTemplateController giftController;

    /**
     * Both arguments are stored and later used without null checks: the layout manager drives
     * scrolling and the listener receives the batch and end-of-list callbacks.
     */
    public ChatMsgAdapter(LinearLayoutManager layoutManager, ChatMsgListener listener) {
        this.layoutManager = layoutManager;
        this.listener = listener;
        msgs = new ArrayList<XYMsg>();
        pendingMsgs = new ArrayList<XYMsg>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type, the footer included, uses the same single-TextView layout; the footer
        // differs only in what gets bound, and attachToRoot false leaves attaching to
        // RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xx_item_chat_msg, parent, false);
        ChatMsgViewHolder viewHolder = new ChatMsgViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The isFooter flag written below lets code that holds a holder tell the footer apart;
        // refreshBottomHolder rebinds such a holder.
        ChatMsgViewHolder viewHolder = (ChatMsgViewHolder) holder;

        XYMsg msg = null;
        // Type 1 is a message row; the only other type is the footer at index msgs.size().
        if (getItemViewType(position) == 1) {
            msg = msgs.get(position);
            viewHolder.isFooter = false;
        } else {
            msg = bottomMsg;
            viewHolder.isFooter = true;
        }
        ((ChatMsgViewHolder) holder).bind(msg, giftController, roomId, position == getItemCount() - 2);

        // getItemCount()-2 is the last message row, one above the footer; with 10 messages it is
        // position 9, so binding that row tells the listener that the end of the list was bound.
        if(position == getItemCount() - 2) {
            listener.onReachEnd();
        }
    }


    @Override
    public int getItemCount() {
        // The +1 is the footer row, so the count is never zero, even with no messages.
        return msgs.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The result of the super call is discarded; the type depends only on whether the position
        // is the footer index.
        super.getItemViewType(position);
        return position == msgs.size()? 2 : 1;
    }

    /**
     * A null or empty list is ignored, and so are null entries; each remaining entry is wrapped in
     * a new message envelope and goes through the same buffered add path as a single message.
     */
    public void addSystemMsgs(List<XYMsg.SystemMsg> msgs) {
        if(msgs == null || msgs.size() <= 0) {
            return;
        }
        for(XYMsg.SystemMsg msg : msgs) {
            if(msg != null) {
                XYMsg systemMsg = new XYMsg<XYMsg.SystemMsg>();
                systemMsg.data = msg;
                systemMsg.type = "";

                addSystemMsg(systemMsg);
            }
        }
    }

    /**
     * Holds the single TextView of a row; all binding and span building lives here, so the adapter
     * can also rebind a holder directly for the footer.
     */
    public static class ChatMsgViewHolder extends RecyclerView.ViewHolder {
        /**
         * The application context cast to the app's service interface, used for badge bitmaps and
         * for the account service.
         */
        AppServices app;
        TextView contentView;
        /**
         * Rewritten by the adapter on every bind to mark the footer row.
         */
        boolean isFooter;

        ChatMsgViewHolder(View view) {
            super(view);
            app = (AppServices)view.getContext().getApplicationContext();
            contentView = (TextView)view.findViewById(R.id.msg_content_tv);
            // LinkMovementMethod lets any clickable spans inside the text receive taps.
            contentView.setMovementMethod(new LinkMovementMethod());
        }

        public boolean isFooter(){
            return isFooter;
        }

        /**
         * A null message, or one with an empty type, binds as a blank row with no background,
         * click handler or minimum height; an unset footer looks like this.
         */
        public void bind(XYMsg msg, GiftTemplateController controller, String roomId, boolean isLast) {
            if(msg == null || TextUtils.isEmpty(msg.type)) {
                contentView.setText(null);
                contentView.setBackgroundResource(0);
                contentView.setOnClickListener(null);
                contentView.setMinHeight(0);
                return;
            }

            // Resets everything a previous bind may have changed: the hero bubble branch of the
            // chat binder alters padding, margins and background, system actions set a click
            // listener, and the guide binder sets a minimum height. Side margins default to 14 dp
            // and top and bottom margins to 6 dp.
            contentView.setPadding(0,0, 0,0);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)contentView.getLayoutParams();
            layoutParams.leftMargin = Utils.d2p(contentView.getContext(),14);
            layoutParams.rightMargin = Utils.d2p(contentView.getContext(),14);
            layoutParams.topMargin= Utils.d2p(contentView.getContext(), 6);
            layoutParams.bottomMargin= Utils.d2p(contentView.getContext(), 6);
            contentView.setLayoutParams(layoutParams);
            contentView.setBackgroundResource(0);
            contentView.setOnClickListener(null);
            contentView.setMinHeight(0);
            // Dispatches on the type string; gift and site share one binder, and a type not listed
            // here sets no text in this call.
            switch (msg.type) {
                case "chat":
                    bindChatMsg(msg, controller, isLast);
                    break;
                case "room":
                    bindRoomMsg(msg);
                    break;
                case "bamboo":
                    bindBambooMsg(msg);
                    break;
                case "gift":
                case "site":
                    bindGiftMsg(msg, controller);
                    break;
                case "notice":
                    bindNoticeMsg(msg);
                    break;
                case "system":
                    bindSystemMsg(msg, roomId);
                    break;
                case "guide":
                    bindGuideMsg(msg, roomId);
                default:
                    break;
            }
        }

        /**
         * Wraps the whole guide text in an action span and a rounded background span; missing data
         * or empty text gives a blank row.
         */
        private void bindGuideMsg(XYMsg msg, String roomId) {
            XYMsg.GuideMsg guideMsg = (XYMsg.GuideMsg)msg.data;
            if(guideMsg == null) {
                contentView.setText(null);
                return;
            }
            String text = guideMsg.text;
            if(TextUtils.isEmpty(text)) {
                contentView.setText(null);
                return;
            }
            SpannableStringBuilder textBuilder = new SpannableStringBuilder(text);
            textBuilder.setSpan(new GuideMsgActionSpan(guideMsg, roomId),0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textBuilder.setSpan(new RoundTextBackgroundSpan(Utils.d2p(itemView.getContext(), 12), Color.parseColor(""), Color.WHITE, Utils.d2p(itemView.getContext(), 24)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Raises the row to at least 24 dp; bind sets it back to 0 for the next message, so
            // other types are not stretched.
            int minHeight = Utils.d2p(itemView.getContext(), 24);
            contentView.setMinHeight(minHeight);
            contentView.setText(textBuilder);
        }


        /**
         * Room rows show badges and site level icons before the sender's nickname, followed by the
         * content hint, which has no styling of its own.
         */
        private void bindRoomMsg(XYMsg msg) {
            XYMsg.RoomMsg roomMsg = (XYMsg.RoomMsg)msg.data;
            if(roomMsg == null) {
                return;
            }
            SpannableStringBuilder builder = new SpannableStringBuilder();

            SpannableStringBuilder icons = new SpannableStringBuilder();

            setNameColor(contentView, "");

            SpannableStringBuilder spannableStringBuilder = buildBadges(roomMsg.badges);
            if(spannableStringBuilder.length() > 0) {
                icons.append(spannableStringBuilder);
                icons.append(" ");
            }
            spannableStringBuilder = buildSiteLevel(msg);
            if(spannableStringBuilder.length() > 0) {
                icons.append(spannableStringBuilder);
                icons.append(" ");
            }

            String nickName = getUserNick(msg);

            String contentHint = "";

            String text = nickName + contentHint;
            SpannableStringBuilder textBuilder = new SpannableStringBuilder(text);
            // Only the nickname range gets the name span, so the hint after it is not covered.
            if (!TextUtils.isEmpty(nickName)) {
                textBuilder.setSpan(new UserNameSpan(msg.to, getUserRid(msg), ""), 0, nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            builder.append(icons);
            builder.append(textBuilder);
            contentView.setText(builder);
        }

        /**
         * System rows take a base color from the message's style level and up to four icon groups.
         * They then show either a sequence of individually styled text pieces or one plain text,
         * and may add a whole-row action at the end.
         */
        private void bindSystemMsg(XYMsg msg, String roomId) {
            SpannableStringBuilder builder = new SpannableStringBuilder();

            SpannableStringBuilder icons = new SpannableStringBuilder();

            XYMsg.SystemMsg systemMsg = (XYMsg.SystemMsg)msg.data;
            if(systemMsg == null) {
                contentView.setText(null);
                return;
            }

            // Sets the base color of the whole TextView; pieces below may override it with their
            // own spans.
            setNameColor(contentView, getDefaultStyle(systemMsg.style));
            // Icon groups are appended in a fixed order (role icon, badges, site level, then
            // medal), each followed by one space and skipped when empty.
            SpannableStringBuilder spannableStringBuilder = buildRoleIcon(msg);
            if(spannableStringBuilder.length() > 0) {
                icons.append(spannableStringBuilder);
                icons.append(" ");
            }
            spannableStringBuilder = buildBadges(systemMsg.badges);
            if(spannableStringBuilder.length() > 0) {
                icons.append(spannableStringBuilder);
                icons.append(" ");
            }

            spannableStringBuilder = buildSystemSiteLevel(systemMsg);
            if(spannableStringBuilder.length() > 0) {
                icons.append(spannableStringBuilder);
                icons.append(" ");
            }
            spannableStringBuilder = buildBadges(systemMsg.medal);
            if(spannableStringBuilder.length() > 0) {
                icons.append(spannableStringBuilder);
                icons.append(" ");
            }

            // Span offsets are collected relative to the joined piece text, not the final line,
            // because the icons are put in front only after the spans are set; appending the
            // spanned text to builder shifts them into place.
            XYMsg.SystemText[] texts = systemMsg.texts;
            if(texts != null && texts.length > 0) {
                int start = 0;
                List<SpanRange> spanRanges = new ArrayList<SpanRange>();
                StringBuilder strBuilder = new StringBuilder();
                // start is the offset of the next piece. For a piece "Ann" with an action followed
                // by a piece " won 3" without one, the spans cover 0 to 3 and 3 to 9 and start
                // ends at 9; null and empty pieces add nothing and leave the offsets unchanged.
                for(XYMsg.SystemText text : texts) {
                    if(text == null) {
                        continue;
                    }
                    String content = text.text;
                    if(TextUtils.isEmpty(content)) {
                        continue;
                    }
                    // Order of choice for each piece: an action gives an action span colored from
                    // the level table; otherwise an icon gives an image span over the piece's
                    // text; otherwise a style tag is used; otherwise a plain color from the level
                    // table.
                    if(text.action != null) {
                        spanRanges.add(new SystemTextSpan(text, start, start + content.length(), roomId, getLevelStyle(systemMsg.style, text.type)));
                    }else {
                        if(!TextUtils.isEmpty(text.icon)) {
                            String url = AccountIconUtil.getIconUrl(text.icon);
                            if(!TextUtils.isEmpty(url)) {
                                // The image span covers the piece's own text range, so those
                                // characters are drawn as the icon; if the icon name maps to no
                                // URL, the text shows with the base color.
                                spanRanges.add(new LevelImageSpan(contentView.getContext(), 0, url, contentView, start, start + content.length()));
                            }
                        }else if(!TextUtils.isEmpty(text.style)){
                            // In this branch content is replaced by the decorated string, two
                            // trailing spaces included, before start advances; later offsets
                            // therefore include the added characters, while the gradient span
                            // stops before the spaces.
                            if ("".equals(text.style)) {
                                String starContentText = "" + content + "";
                                spanRanges.add(new GradientTagSpan(text, start, start + starContentText.length()));
                                content = starContentText + "  ";
                            }
                        }else {
                            // A color string that the parser rejects is logged, and the piece
                            // keeps the base color.
                            try {
                                int color = Color.parseColor(getLevelStyle(systemMsg.style, text.type));
                                spanRanges.add(new TextColorSpan(color, start, start + content.length()));
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    start = start + content.length();
                    strBuilder.append(content);
                }
                SpannableStringBuilder textBuilder = new SpannableStringBuilder(strBuilder.toString());
                if(spanRanges.size() > 0) {
                    for(SpanRange spanRange : spanRanges) {
                        textBuilder.setSpan(spanRange, spanRange.getStart(), spanRange.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                builder.append(icons);
                builder.append(textBuilder);
                builder.append(" ");
                contentView.setText(builder);
            }else {
                contentView.setText(systemMsg.text);
            }

            // Actions attach a tap handler to the whole row; bind has already cleared any handler
            // left by a previous message.
            if(systemMsg.action != null) {
                String id = systemMsg.action.id;
                final String[] params = systemMsg.action.param;
                if(!TextUtils.isEmpty(id)) {
                    switch (id) {
                        // Needs at least one parameter, the page address in params[0]. A tap
                        // starts login when an account service exists and the user is logged out;
                        // otherwise it opens the page, including when no account service is
                        // available.
                        case "open_logincheck_url":
                            if(!CommonUtil.isEmptyStringArray(params)) {
                                contentView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Context context = view.getContext();
                                        PlayerService accountService = ((AppServices)context.getApplicationContext()).getAccountService();
                                        if(accountService != null && !accountService.isLogin()) {
                                            accountService.login(context);
                                        }else {
                                            WebViewUtil.openPandaWebViewActivity(context, params[0]);
                                        }
                                    }
                                });
                            }
                            break;
                        case "open_lottery":
                            // The tap only posts an event on the shared event bus.
                            contentView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    XYEventBus.getEventBus().post(new OpenLotteryEvent());
                                }
                            });
                            break;
                        // Unlike the other actions, this one posts its event during binding rather
                        // than on tap, so it fires each time this row is bound.
                        case "open_lotbox":
                            XYEventBus.getEventBus().post(new OpenLotBoxEvent());
                            break;
                        // Needs params[0]; the tap opens it in the web view using the row's
                        // context.
                        case "open_topic_url":
                            if (!CommonUtil.isEmptyStringArray(params)) {
                                contentView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        WebViewUtil.openPandaWebViewActivity(itemView.getContext(), params[0]);
                                    }
                                });
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        /**
         * The whole row takes the notice's color; a string the parser rejects leaves the row with
         * its previous text color.
         */
        private void bindNoticeMsg(XYMsg msg) {
            XYMsg.NoticeMsg noticeMsg = (XYMsg.NoticeMsg)msg.data;

            if(noticeMsg == null) {
                contentView.setText(null);
                return;
            }

            setNameColor(contentView, noticeMsg.color);
            contentView.setText(noticeMsg.text);
        }

        /**
         * Bamboo rows: role and site level icons, then the nickname, a space and the message text
         * tinted as one range, and finally an image span for the bamboo icon at the end.
         */
        private void bindBambooMsg(XYMsg msg) {

            SpannableStringBuilder builder = new SpannableStringBuilder();

            SpannableStringBuilder icons = new SpannableStringBuilder();

            XYMsg.BambooMsg bambooMsg = (XYMsg.BambooMsg)msg.data;
            if(bambooMsg == null) {
                contentView.setText(null);
                return;
            }

            setNameColor(contentView, "");
            SpannableStringBuilder spannableStringBuilder = buildRoleIcon(msg);
            if(spannableStringBuilder.length() > 0) {
                icons.append(spannableStringBuilder);
                icons.append(" ");
            }
            spannableStringBuilder = buildSiteLevel(msg);
            if(spannableStringBuilder.length() > 0) {
                icons.append(spannableStringBuilder);
                icons.append(" ");
            }

            String nickName = getUserNick(msg);

            String contentHint = " " + bambooMsg.text;

            String text = nickName + contentHint;
            SpannableStringBuilder textBuilder = new SpannableStringBuilder(text);
            if (!TextUtils.isEmpty(nickName)) {
                textBuilder.setSpan(new UserNameSpan(msg.to, getUserRid(msg), ""), 0, nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // The tint runs from the end of the nickname to the end of the text, so the leading
            // space and the message are colored while the name keeps its own span; a color parse
            // failure is caught and skips only the tint.
            try {
                int nickNameLength = TextUtils.isEmpty(nickName) ? 0 : nickName.length();
                int contentEnd = text.length();
                textBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("")), nickNameLength, contentEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }catch (Exception e) {
                e.printStackTrace();
            }

            // The icon span covers whatever is appended here, starting at the old end of the text,
            // so the icon always follows the message text.
            int contentLength = textBuilder.length();
            String num = "";
            textBuilder.append(num);
            int end = textBuilder.length();
            StartMarginImageSpan numSpan = new StartMarginImageSpan(contentView.getContext(), R.drawable.xy_ic_bamboo_small, 1);
            textBuilder.setSpan(numSpan, contentLength, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            builder.append(icons);
            builder.append(textBuilder);
            contentView.setText(builder);
        }

        /**
         * Gift and site rows: five optional icon groups, then nickname, hint, count, hint and gift
         * name in two color ranges, then the gift's chat icon when the controller has one.
         */
        private void bindGiftMsg(XYMsg msg, GiftTemplateController controller) {
            SpannableStringBuilder builder = new SpannableStringBuilder();

            SpannableStringBuilder icons = new SpannableStringBuilder();

            XYMsg.GiftMsg giftMsg = (XYMsg.GiftMsg)msg.data;
            if(giftMsg == null) {
                contentView.setText(null);
                return;
            }

            setNameColor(contentView, "");
            SpannableStringBuilder spannableStringBuilder = buildRoleIcon(msg);
            if(spannableStringBuilder.length() > 0) {
                icons.append(spannableStringBuilder);
                icons.append(" ");
            }
            spannableStringBuilder = buildBadges(giftMsg.badges);
            if(spannableStringBuilder.length() > 0) {
                icons.append(spannableStringBuilder);
                icons.append(" ");
            }

            spannableStringBuilder = buildSiteLevel(msg);
            if(spannableStringBuilder.length() > 0) {
                icons.append(spannableStringBuilder);
                icons.append(" ");
            }
            spannableStringBuilder = buildBadges(giftMsg.medal);
            if(spannableStringBuilder.length() > 0) {
                icons.append(spannableStringBuilder);
                icons.append(" ");
            }

            // Unlike the other builders, the fans badge builder returns null when there is no
            // badge, which is why this check also tests for null.
            spannableStringBuilder = buildFansBadge(msg);
            if(spannableStringBuilder != null && spannableStringBuilder.length() > 0){
                icons.append(spannableStringBuilder);
                icons.append(" ");
            }

            String nickName = getUserNick(msg);

            String contentHint = "";

            // The content is the count, the hint and the gift name joined together; the full text
            // below puts the nickname and one more hint in front of it.
            String content = giftMsg.count + contentHint + giftMsg.gift_name;

            String text = nickName + contentHint + content;
            SpannableStringBuilder textBuilder = new SpannableStringBuilder(text);
            if (!TextUtils.isEmpty(nickName)) {
                textBuilder.setSpan(new UserNameSpan(msg.to, getUserRid(msg), ""), 0, nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // First color range: from the end of the nickname to the end of the nickname plus
            // hint.
            int tmp = TextUtils.isEmpty(nickName) ? 0 : nickName.length();
            int start = tmp;
            int end = (nickName + contentHint).length();
            textBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Second color range: everything after that, which is the count, the second hint and
            // the gift name.
            start = end;
            end = text.length();
            textBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The icon URL itself is appended as text and covered by an image span, so the image
            // takes the place of those characters at the end of the line.
            if(controller != null) {
                String url = controller.getChatIconById(giftMsg.gift_id);
                if(!TextUtils.isEmpty(url)) {
                    LevelImageSpan range = new LevelImageSpan(contentView.getContext(), 0, url, contentView);
                    int iconStart = textBuilder.length();
                    textBuilder.append(url);
                    int iconEnd = textBuilder.length();
                    textBuilder.setSpan(range, iconStart, iconEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            builder.append(icons);
            builder.append(textBuilder);
            builder.append(" ");
            contentView.setText(builder);
        }

        /**
         * Chat rows: icons go straight into builder, then the nickname with its hint, then the
         * message text after emoticon matching; host messages and hero messages get special
         * styling.
         */
        private void bindChatMsg(XYMsg msg, GiftTemplateController controller, boolean isLast) {

            SpannableStringBuilder builder = new SpannableStringBuilder();

            XYMsg.ChatMsg chatMsg = (XYMsg.ChatMsg)msg.data;
            if(chatMsg == null) {
                contentView.setText(null);
                return;
            }

            setNameColor(contentView, "");
            SpannableStringBuilder spannableStringBuilder = buildRoleIcon(msg);
            if(spannableStringBuilder.length() > 0) {
                builder.append(spannableStringBuilder);
                builder.append(" ");
            }
            spannableStringBuilder = buildBadges(chatMsg.badges);
            if(spannableStringBuilder.length() > 0) {
                builder.append(spannableStringBuilder);
                builder.append(" ");
            }

            spannableStringBuilder = buildSiteLevel(msg);
            if(spannableStringBuilder.length() > 0) {
                builder.append(spannableStringBuilder);
                builder.append(" ");
            }
            spannableStringBuilder = buildBadges(chatMsg.medal);
            if(spannableStringBuilder.length() > 0) {
                builder.append(spannableStringBuilder);
                builder.append(" ");
            }

            spannableStringBuilder = buildFansBadge(msg);
            if(spannableStringBuilder != null && spannableStringBuilder.length() > 0) {
                builder.append(spannableStringBuilder);
                builder.append(" ");
            }

            String nickName = getUserNick(msg);

            String contentHint = "";

            SpannableStringBuilder textBuilder = new SpannableStringBuilder(nickName + contentHint);
            SpannableStringBuilder contentBuilder = new SpannableStringBuilder(chatMsg.text);

            // Role value 90 marks the host: the message text gets a fixed color span, and the
            // whole name-plus-hint range becomes the name span.
            if(isHostMsg(msg)) {
                contentBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("")), 0, contentBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (!TextUtils.isEmpty(nickName)) {
                    textBuilder.setSpan(new UserNameSpan(msg.to, getUserRid(msg), ""), 0, textBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }else {
                // For other senders, a bullet status of 1 takes precedence and paints the text
                // with a gradient; otherwise, hero info chooses between a name color change and a
                // bubble background.
                HeroMyInfoBean myInfoBean = chatMsg.hero;
                if (chatMsg.mHeroBulletNeatStatus == 1) {
                    contentBuilder.setSpan(new GradientSpan(), 0, contentBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (myInfoBean != null) {
                    boolean isStarBullet = myInfoBean.skill != null &&
                            "".equals(myInfoBean.skill.herobullet);
                    if(isStarBullet) {
                        setNameColor(contentView, "");
                    }else {
                        // The bubble comes from the gift controller by hero category and level,
                        // with a bundled default as fallback. Padding of 16, 12, 24 and 12 dp
                        // keeps the text inside the bubble, and the side margins shrink to 5 dp
                        // with none above or below; bind restores all of this before the next
                        // message.
                        Drawable chuan = controller.getXXHeroDanmuDrawableH(contentView.getContext().getResources(), myInfoBean.cate, myInfoBean.level);
                        if (chuan != null) {
                            contentView.setBackgroundDrawable(chuan);
                        } else {
                            contentView.setBackgroundResource(R.drawable.xx_danmu_default_chatbubble_h);
                        }
                        int paddingLeft = Utils.d2p(contentView.getContext(), 16);
                        int paddingRight = Utils.d2p(contentView.getContext(), 24);
                        int paddingTop = Utils.d2p(contentView.getContext(), 12);
                        int paddingBottom = Utils.d2p(contentView.getContext(), 12);
                        contentView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)contentView.getLayoutParams();
                        layoutParams.leftMargin = Utils.d2p(contentView.getContext(),5);
                        layoutParams.rightMargin = Utils.d2p(contentView.getContext(),5);
                        layoutParams.topMargin= 0;
                        layoutParams.bottomMargin= 0;
                        contentView.setLayoutParams(layoutParams);
                    }
                }
                // The last argument of the name span depends on whether the sender is the
                // logged-in user, which isSelfMsg decides by comparing numeric ids.
                if (!TextUtils.isEmpty(nickName)) {
                    textBuilder.setSpan(new UserNameSpan(msg.to, getUserRid(msg), isSelfMsg(msg)?"": ""), 0, textBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            // Emoticon matching runs on the content alone, before it is appended, so the nickname
            // never gets emoticon spans.
            EmotionSpanMatcher.applyEmotionSpans(contentView.getContext().getApplicationContext(), contentView, contentBuilder);

            builder.append(textBuilder);
            builder.append(contentBuilder);
            contentView.setText(builder);
        }

        /**
         * Each non-empty badge whose id converts to a URL is written as its own text, covered by
         * an image span and followed by a space; badges that convert to nothing are dropped. With
         * badges "a" and "bb" both converting, the result is "a bb " with spans on 0 to 1 and 2 to
         * 4.
         */
        private SpannableStringBuilder buildBadges(String[] badges) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if(badges != null && badges.length > 0) {
                int start = 0;
                for(String badge : badges) {
                    if(TextUtils.isEmpty(badge)) {
                        continue;
                    }
                    String url = AccountIdHelper.convertAccountId(badge);
                    if(!TextUtils.isEmpty(url)) {
                        LevelImageSpan range = new LevelImageSpan(this.itemView.getContext(), 0, url, contentView, start, start + badge.length());
                        // Span offsets come from the builder's current length, so each span covers
                        // exactly the badge just appended.
                        int beginIndex = builder.length();
                        builder.append(badge);
                        int endIndex = builder.length();
                        builder.setSpan(range, beginIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.append(" ");
                    }
                    start = start + badge.length();
                }
            }
            return builder;
        }

        /**
         * Role value 15 and role value 90 each map to one icon drawable with no end margin; any
         * other value, including 0 for a missing sender, gives an empty builder, which callers
         * skip.
         */
        private SpannableStringBuilder buildRoleIcon(XYMsg msg) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            int roleVal = getRoleVal(msg);
            switch (roleVal) {
                case 15:
                    builder.append("");
                    builder.setSpan(new EndMarginImageSpan(this.itemView.getContext(), R.drawable.xx_ic_fang, 0), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case 90:
                    builder.append("");
                    builder.setSpan(new EndMarginImageSpan(this.itemView.getContext(), R.drawable.xx_ic_chao, 0), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
            }
            return builder;
        }

        /**
         * Site level icon for the sender's level, loaded through the badge loader; no sender or no
         * bitmap gives an empty builder.
         */
        private SpannableStringBuilder buildSiteLevel(XYMsg msg) {
            XYMsg.RoomMsgUser user = msg.from;
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if(user != null) {
                Bitmap bitmap = AccountBadgeLoader.getBadgeBitmap(app, user.sitelevel);
                if(bitmap != null) {
                    builder.append("");
                    builder.setSpan(new SiteLevelSpan(this.itemView.getContext(), bitmap), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return builder;
        }

        /**
         * Returns null, not an empty builder, when there is no sender, no fans group, no group
         * name or a level of 0; otherwise returns one span that draws the group name with the
         * bitmap chosen for that level.
         */
        private SpannableStringBuilder buildFansBadge(XYMsg msg) {
            SpannableStringBuilder builder = null;
            XYMsg.RoomMsgUser user = msg.from;
            if(user != null && user.fans_grp != null) {
                XYMsg.FansGrp fansGrp = user.fans_grp;
                if(fansGrp.name != null && fansGrp.level != 0) {
                    String name = fansGrp.name;
                    int level = fansGrp.level;
                    builder = new SpannableStringBuilder();
                    Bitmap bitmap = BadgeLevelUtil.getUsingBitmapByLevel(level, itemView.getContext());
                    FansTeamBadgeLevelSpan span = new FansTeamBadgeLevelSpan(name, bitmap, itemView.getContext());
                    builder.append("");
                    builder.setSpan(span, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return builder;
        }

        /**
         * Works like the sender site level, but reads the system message's own level field; a null
         * level gives an empty builder.
         */
        private SpannableStringBuilder buildSystemSiteLevel(XYMsg.SystemMsg msg) {
            String level = msg.sitelevel;
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if(level != null) {
                Bitmap bitmap = AccountBadgeLoader.getBadgeBitmap(app, level);
                if(bitmap != null) {
                    builder.append("");
                    builder.setSpan(new SiteLevelSpan(this.itemView.getContext(), bitmap), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return builder;
        }

        /**
         * Null when the message has no sender.
         */
        private String getUserRid(XYMsg msg) {
            XYMsg.RoomMsgUser user = msg.from;
            return user != null ? user.rid : null;
        }

        /**
         * 0 when there is no sender, which matches neither icon role in buildRoleIcon.
         */
        private int getRoleVal(XYMsg msg) {
            XYMsg.RoomMsgUser user = msg.from;
            return user != null ? user.role_val : 0;
        }

        /**
         * 90 is the same value that draws the second role icon.
         */
        private boolean isHostMsg(XYMsg msg) {
            return getRoleVal(msg) == 90;
        }

        /**
         * The sender's id string is parsed as an int and compared with the logged-in user's id. A
         * null or non-numeric id throws NumberFormatException, which is caught and gives false, as
         * does missing user info; the account service itself is used without a null check.
         */
        private boolean isSelfMsg(XYMsg msg) {
            PlayerService accountService = app.getAccountService();
            UserInfo2 userInfo = accountService.getUserInfo();

            boolean result = false;

            if (userInfo != null) {
                try {
                    result = Integer.parseInt(getUserRid(msg)) == userInfo.rid;
                } catch (NumberFormatException e) {
                }
            }
            return result;
        }

        private String getUserNick(XYMsg msg) {
            XYMsg.RoomMsgUser user = msg.from;
            return user != null ? user.nick : null;
        }

        /**
         * Sets the color of the whole TextView, not a span; a string that Color.parseColor rejects
         * is logged, and the previous color stays, which on a recycled holder is whatever the last
         * bind set.
         */
        private void setNameColor(TextView view, String color) {
            try {
                view.setTextColor(Color.parseColor(color));
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Base color for a system row's style, applied as the whole-row text color.
         */
        private String getDefaultStyle(String style) {
            return getLevelStyle(style, "");
        }

        /**
         * Two-level lookup: the style picks one of five tables, lv1 to lv5, and the type picks an
         * entry in it. Any other style, including a null or empty one, falls back to the lv2
         * table, so style lv9 with type coin gives the lv2 coin entry. A null type is normalized
         * first, because switching on a null String throws.
         */
        private String getLevelStyle(String style, String type) {
            if(TextUtils.isEmpty(style)) {
                style = "";
            }
            if(type == null) {
                type = "";
            }
            switch (style) {
                case "lv1":
                    return resolveLv1Style(type);
                case "lv2":
                    return resolveLv2Style(type);
                case "lv3":
                    return resolveLv3Style(type);
                case "lv4":
                    return resolveLv4Style(type);
                case "lv5":
                    return resolveLv5Style(type);
            }
            return resolveLv2Style(type);
        }

        /**
         * Each table maps coin, key, num and nick to a color string and every other type to a
         * default entry; callers pass the result on as a color string.
         */
        private String resolveLv4Style(String type) {
            switch (type) {
                case "coin":
                    return "";
                case "key":
                    return "";
                case "num":
                    return "";
                case "nick":
                    return "";
                default:
                    return "";
            }
        }

        /**
         * Table for style lv5, with the same keys as the other tables.
         */
        private String resolveLv5Style(String type) {
            switch (type) {
                case "coin":
                    return "";
                case "key":
                    return "";
                case "num":
                    return "";
                case "nick":
                    return "";
                default:
                    return "";
            }
        }

        /**
         * Table for style lv3, with the same keys as the other tables.
         */
        private String resolveLv3Style(String type) {
            switch (type) {
                case "coin":
                    return "";
                case "key":
                    return "";
                case "num":
                    return "";
                case "nick":
                    return "";
                default:
                    return "";
            }
        }

        /**
         * Table for style lv2, which is also the fallback for unknown styles.
         */
        private String resolveLv2Style(String type) {
            switch (type) {
                case "coin":
                    return "";
                case "key":
                    return "";
                case "num":
                    return "";
                case "nick":
                    return "";
                default:
                    return "";
            }
        }

        /**
         * Table for style lv1, with the same keys as the other tables.
         */
        private String resolveLv1Style(String type) {
            switch (type) {
                case "coin":
                    return "";
                case "key":
                    return "";
                case "num":
                    return "";
                case "nick":
                    return "";
                default:
                    return "";
            }
        }
    }

    /**
     * The typed add methods below all go through addMsg, so every message kind shares one batch
     * and one ordering.
     */
    public void addGiftMsg(XYMsg<XYMsg.GiftMsg> giftMsg) {
        addMsg(giftMsg);
    }

    public void addBambooMsg(XYMsg<XYMsg.BambooMsg> msg) {
        addMsg(msg);
    }

    public void addSystemMsg(XYMsg<XYMsg.SystemMsg> msg) {

        addMsg(msg);
    }

    /**
     * The list jumps to the footer index only the first time a footer message is set; later calls
     * just swap the reference without notifying the adapter, so the visible footer changes only
     * when it is rebound, for example through refreshBottomHolder.
     */
    public void setBottomMsg(XYMsg msg) {
        if(bottomMsg == null) {
            int size = msgs.size();
            layoutManager.scrollToPosition(size);
        }
        bottomMsg = msg;
    }

    /**
     * Rebinds the given holder with the current footer message; isLast is false because the footer
     * is never the last message row.
     */
    public void refreshBottomHolder(ChatMsgViewHolder holder) {
        holder.bind(bottomMsg, giftController, roomId, false);
    }

    public void addNoticeMsg(XYMsg<XYMsg.NoticeMsg> msg) {
        addMsg(msg);
    }

    /**
     * Here roomId is compared with the sender's id. Because the new message is still in the
     * pending batch at this point, a match scrolls to the footer as it stands before the batch is
     * appended, and it does so whatever autoScroll says.
     */
    public void addChatMsg(XYMsg<XYMsg.ChatMsg> chatMsg, String roomId) {
        addMsg(chatMsg);
        XYMsg.RoomMsgUser from = null;
        if(chatMsg != null) {
            from = chatMsg.from;
        }
        if(from != null) {
            String rid = from.rid;
            if(!TextUtils.isEmpty(rid)) {
                if(rid.equals(roomId)) {
                    //自己的主播发的弹幕， 不管当前是否滚动到底部， 都强制滚到底。
                    int size = msgs.size();
                    layoutManager.scrollToPosition(size);
                }
            }
        }
    }

    /**
     * The position equals getItemCount(), which sends insertMsg down its batching branch.
     */
    private void addMsg(XYMsg msg) {
        int position = getItemCount();
        insertMsg(msg, position);
    }

    private void insertMsg(XYMsg giftMsg, int position) {

        // Messages with no type are dropped here, before they are counted or buffered.
        if(giftMsg == null || TextUtils.isEmpty(giftMsg.type)) {
            return;
        }
        // A position other than the current count inserts at once at index position - 1 and
        // notifies that single row.
        if(position != getItemCount()) {
            msgs.add(position - 1, giftMsg);
            notifyItemInserted(position);
        }else {
            // The first message into an empty buffer schedules one flush 500 ms later on the main
            // thread; messages that arrive before it runs only join the buffer, so a burst becomes
            // one range insert.
            if(pendingMsgs.size() == 0) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Read before inserting, so it reflects where the user was looking
                        // relative to the old end of the list.
                        int lastPosition = layoutManager.findLastVisibleItemPosition();

                        int prevSize = msgs.size();
                        int size = pendingMsgs.size();
                        msgs.addAll(pendingMsgs);

                        pendingMsgs.clear();

                        // New rows go in at the old message count, where the footer sat, so the
                        // footer moves down behind them.
                        notifyItemRangeInserted(prevSize, size);
                        int curSize = msgs.size();
                        // Scrolls only if the last visible row was within three rows of the old
                        // end: with 50 old messages, a last visible position of 47 or more scrolls
                        // to the new footer, while 40 reports the batch size to the listener
                        // instead.
                        if(lastPosition >= prevSize - 3 && curSize > 0 && autoScroll) {
                            layoutManager.scrollToPosition(curSize);
                        }else {
                            listener.onNewMessages(size);
                        }
                    }
                }, 500);
            }

            pendingMsgs.add(giftMsg);
        }
    }

    /**
     * Affects only later batch flushes; the scroll in addChatMsg and the first scroll in
     * setBottomMsg ignore it.
     */
    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    public void setGiftController(GiftTemplateController giftController) {
        this.giftController = giftController;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void addGuideMsg(XYMsg<XYMsg.GuideMsg> msg) {
        addMsg(msg);
    }

    /**
     * onNewMessages receives the size of a flushed batch that did not auto scroll; onReachEnd
     * fires whenever the last message row is bound.
     */
    public interface ChatMsgListener {
        void onNewMessages(int count);

        void onReachEnd();
    }
}
