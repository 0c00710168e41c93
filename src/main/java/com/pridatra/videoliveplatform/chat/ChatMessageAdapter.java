/*
 * Feeds a chat ListView from a list of Message objects, one row per message, with the row layout
 * chosen by the message's itemType in getItemViewType. getView inflates one of several layouts and
 * caches its child views in a holder object stored as the row's tag, so recycled rows skip the
 * findViewById lookups. Text-like types are all rendered by bindTextMessage, which formats the
 * message with ChatMessageFormatter and wires a click that either opens a UserInfoDialog or shows
 * a toast. Room-entry notice types are bound inline, or handed to NoticeStyler or NoticeFactory
 * together with their holder. The list, room id and emoji list are held by reference and shared
 * with the caller.
 */
package com.pridatra.videoliveplatform.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.dialog.UserInfoDialog;
import com.pridatra.videoliveplatform.hero.data.HeroResources;
import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.room.view.extend.chat.ChatMessageFormatter;
import com.pridatra.videoliveplatform.room.view.extend.chat.notice.NoticeFactory;
import com.pridatra.videoliveplatform.room.view.extend.chat.notice.NoticeStyler;
import tv.panda.live.emoji.view.ChatTextView;

import java.util.ArrayList;
import java.util.List;

import tv.panda.uikit.emoticon.EmojiInfo;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;

public class ChatMessageAdapter extends BaseAdapter {
    private Context context;
    private List<Message> messages;
    private AppServices app;
    /**
     * Never changed in the shown code, so every formatter receives 0.
     */
    private int selectedIndex = 0;
    /**
     * Stays null until setRoomId is called; it is only read when building the user info dialog.
     */
    private String roomId;

    /**
     * Emoji definitions handed unchanged to every ChatMessageFormatter so emoticon tokens in
     * messages can be drawn as images.
     */
    private ArrayList<EmojiInfo> emoticonBeans;

    public ChatMessageAdapter(Context context, List<Message> messages, ArrayList<EmojiInfo> beans) {
        super();
        this.context = context;
        this.messages = messages;
        // The application object must implement AppServices, otherwise this cast throws
        // ClassCastException when the adapter is built.
        this.app = (AppServices) context.getApplicationContext();
        this.emoticonBeans = beans;
    }

    @Override
    public int getCount() {
        // A null list is reported as empty, so the ListView asks for no rows.
        return messages != null ? messages.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // No range or null check here; callers must pass a position inside the current list.
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView needs every value returned by getItemViewType to lie in 0..count-1, so message
        // itemType values must stay within 0..9.
        return 10;
    }

    @Override
    public int getItemViewType(int position) {
        // A null list or an out-of-range position falls back to type 0, the plain text layout. The
        // overflow branch in getView relies on this.
        return messages == null || position < 0 || position >= messages.size() ? 0 : messages.get(position).itemType;
    }

    @Override
    @SuppressLint({"InflateParams"})
    public View getView(int position, View convertView, ViewGroup parent) {
        // Covers a position past the end of the list, for example after the list was swapped for a
        // shorter one. The row is given type 0 above, so a recycled view here carries a
        // CommonTextHolder tag and is simply blanked.
        if (position >= messages.size()) {
            if (convertView == null) {
                CommonTextHolder viewCommonHolder = new CommonTextHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.chat_item_common_text, null);
                viewCommonHolder.textView = (ChatTextView) convertView.findViewById(R.id.textTextView);
                convertView.setTag(viewCommonHolder);
            } else {
                CommonTextHolder tag = (CommonTextHolder) convertView.getTag();
                tag.textView.setText("");
            }
            return convertView;
        }
        View view;
        int type = getItemViewType(position);
        Message message = messages.get(position);
        // ListView hands back a convertView only from the same view type, so each case can cast
        // the tag to the holder class that the same case created.
        switch (type) {       //每个case就是重新设定每个Item的样式了
            case 0://普通的文字消息
                CommonTextHolder viewCommonTextHolder;
                if (convertView == null) {
                    viewCommonTextHolder = new CommonTextHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.chat_item_common_text, null);
                    viewCommonTextHolder.textView = (ChatTextView) convertView.findViewById(R.id.textTextView);
                    convertView.setTag(viewCommonTextHolder);
                } else {
                    viewCommonTextHolder = (CommonTextHolder) convertView.getTag();
                }
                bindTextMessage(viewCommonTextHolder, message);
                view = convertView;
                break;
            case 1://	进入房间提示
                RoomNoticeHolder viewHolderNotice;
                if (convertView == null) {
                    viewHolderNotice = new RoomNoticeHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.notice_item_user_epic, null);
                    viewHolderNotice.header = (ImageView) convertView.findViewById(R.id.iv_header);
                    viewHolderNotice.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
                    viewHolderNotice.content = (TextView) convertView.findViewById(R.id.tv_content);
                    viewHolderNotice.tail = convertView.findViewById(R.id.tv_tail);
                    viewHolderNotice.defText1 = (TextView) convertView.findViewById(R.id.tv_def_text1);
                    viewHolderNotice.defText2 = (TextView) convertView.findViewById(R.id.tv_def_text2);
                    viewHolderNotice.defLayout1 = convertView.findViewById(R.id.ll_def_layout1);
                    viewHolderNotice.defLayout2 = convertView.findViewById(R.id.ll_def_layout2);
                    viewHolderNotice.contentLayout = convertView.findViewById(R.id.ll_content);
                    viewHolderNotice.rootLayout = convertView.findViewById(R.id.ll_root_notice);
                    convertView.setTag(viewHolderNotice);
                } else {
                    viewHolderNotice = (RoomNoticeHolder) convertView.getTag();
                }
                // A new styler is built on every bind; it fills the whole notice row from
                // roomInNoticeInfo.
                NoticeStyler matcher = new NoticeStyler(this.app);
                matcher.applyNoticeStyle(viewHolderNotice, message.roomInNoticeInfo);
                // Notice rows return here directly and skip the shared return at the end.
                return convertView;
            // Types 2 and 3 share the simple bubble layout and the text binding.
            case 2:
            case 3:
                CommonTextHolder viewBubbleSimpleHolder;
                if (convertView == null) {
                    viewBubbleSimpleHolder = new CommonTextHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.chat_item_bubble_simple, null);
                    viewBubbleSimpleHolder.textView = (ChatTextView) convertView.findViewById(R.id.textTextView);
                    convertView.setTag(viewBubbleSimpleHolder);
                } else {
                    viewBubbleSimpleHolder = (CommonTextHolder) convertView.getTag();
                }
                bindTextMessage(viewBubbleSimpleHolder, message);
                view = convertView;
                break;
            case 4://传音消息
                CommonTextHolder viewWorldHolder;
                if (convertView == null) {
                    viewWorldHolder = new CommonTextHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.chat_item_world_msg, null);
                    viewWorldHolder.textView = (ChatTextView) convertView.findViewById(R.id.textTextView);
                    convertView.setTag(viewWorldHolder);
                } else {
                    viewWorldHolder = (CommonTextHolder) convertView.getTag();
                }
                bindTextMessage(viewWorldHolder, message);
                view = convertView;
                break;
            case 5:
                HeroNoticeHolder viewHolderHeroNotice;
                if (convertView == null) {
                    viewHolderHeroNotice = new HeroNoticeHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.notice_item_hero_high, null);
                    viewHolderHeroNotice.header = (ImageView) convertView.findViewById(R.id.iv_header);
                    viewHolderHeroNotice.headerForeground = (ImageView) convertView.findViewById(R.id.iv_header_foreground);
                    viewHolderHeroNotice.content = (TextView) convertView.findViewById(R.id.tv_content);
                    viewHolderHeroNotice.tail = (ImageView) convertView.findViewById(R.id.iv_tail);
                    convertView.setTag(viewHolderHeroNotice);
                } else {
                    viewHolderHeroNotice = (HeroNoticeHolder) convertView.getTag();
                }
                // The text is the nickname in the high hero name colour followed by the hint
                // string in white, built as one span string.
                SpannableStringBuilder spannableString = new SpannableStringBuilder();
                ChatMessageFormatter.appendColoredText(spannableString,
                        message.roomInNoticeInfo.nickName,
                        context.getResources().getColor(R.color.notice_hero_name_color_high));
                ChatMessageFormatter.appendColoredText(spannableString,
                        context.getResources().getText(R.string.hero_notice_hint),
                        context.getResources().getColor(R.color.white));
                viewHolderHeroNotice.content.setText(spannableString);
                app.getImageService().loadImage(
                        viewHolderHeroNotice.header,
                        R.drawable.ic_avatar_default_small,
                        message.roomInNoticeInfo.avatar,
                        true);
                // When resources exist, index 0 goes to the avatar foreground, 1 to the text
                // background and 2 to the tail. A null result leaves the backgrounds the row
                // already had.
                int[] noticeRes = HeroResources.getNoticeRes(message.roomInNoticeInfo.vip_level, message.roomInNoticeInfo.vip_cate);
                if (noticeRes != null) {
                    viewHolderHeroNotice.headerForeground.setBackgroundResource(noticeRes[0]);
                    viewHolderHeroNotice.content.setBackgroundResource(noticeRes[1]);
                    viewHolderHeroNotice.tail.setBackgroundResource(noticeRes[2]);
                }
                return convertView;
            case 6:
                HeroNoticeHolder viewHolderHeroNoticeSimple;
                if (convertView == null) {
                    viewHolderHeroNoticeSimple = new HeroNoticeHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.notice_item_hero_simple, null);
                    viewHolderHeroNoticeSimple.content = (TextView) convertView.findViewById(R.id.textTextView);
                    convertView.setTag(viewHolderHeroNoticeSimple);
                } else {
                    viewHolderHeroNoticeSimple = (HeroNoticeHolder) convertView.getTag();
                }
                // Only the content view is looked up for this layout; the other holder fields stay
                // null.
                viewHolderHeroNoticeSimple.content.setText(message.roomInNoticeInfo.getHeroNoticeSimple(context.getResources(), false));
                return convertView;
            case 7:
            case 8:
                CommonTextHolder viewHeroHolder;
                if (convertView == null) {
                    viewHeroHolder = new CommonTextHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.chat_item_hero_text, null);
                    viewHeroHolder.textView = (ChatTextView) convertView.findViewById(R.id.textTextView);
                    convertView.setTag(viewHeroHolder);
                } else {
                    viewHeroHolder = (CommonTextHolder) convertView.getTag();
                }
                // The bubble background is set from the sender's VIP level and category before the
                // text is formatted.
                viewHeroHolder.textView.setBackgroundResource(HeroResources.getMsgRes(message.vipLevel, message.vipCate));
                bindTextMessage(viewHeroHolder, message);
                view = convertView;
                break;
            case 9://普通入场消息
                GeneralEntryHolder viewHolderGeneralUserEntryNotice;
                if (convertView == null) {
                    viewHolderGeneralUserEntryNotice = new GeneralEntryHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.notice_item_general_user_entry, null);
                    viewHolderGeneralUserEntryNotice.header = (ImageView) convertView.findViewById(R.id.iv_header);
                    viewHolderGeneralUserEntryNotice.headerForeground = (ImageView) convertView.findViewById(R.id.iv_header_foreground);
                    viewHolderGeneralUserEntryNotice.content = (TextView) convertView.findViewById(R.id.tv_content);
                    viewHolderGeneralUserEntryNotice.tail = (ImageView) convertView.findViewById(R.id.iv_tail);
                    convertView.setTag(viewHolderGeneralUserEntryNotice);
                } else {
                    viewHolderGeneralUserEntryNotice = (GeneralEntryHolder) convertView.getTag();
                }
                // A new factory is built on every bind and fills the general entry row from
                // roomInNoticeInfo.
                NoticeFactory generalUserEntryNoticeMatcher = new NoticeFactory(app);
                generalUserEntryNoticeMatcher.bindNotice(viewHolderGeneralUserEntryNotice, message.roomInNoticeInfo);
                return convertView;
            // Any other type returns the recycled view untouched.
            default:
                view = convertView;
                break;
        }
        return view;
    }

    /**
     * Renders one text message into a reused ChatTextView and then decides what a tap on it does.
     */
    private void bindTextMessage(CommonTextHolder commonTextHolder, Message message) {
        if (commonTextHolder != null) {              //只有当commonTextHolder不为空时才执行
            commonTextHolder.textView.setFocusable(true);
            // Clears text left from the row this view showed before, so a recycled row never
            // briefly shows stale content.
            commonTextHolder.textView.setText("");
            // Layer type 1 is View.LAYER_TYPE_SOFTWARE, so this view is drawn in software.
            commonTextHolder.textView.setLayerType(1, null);
            // A formatter is created per bind, using the application context, the shared emoji
            // list and selectedIndex, then does all span and emoticon parsing.
            ChatMessageFormatter chatMessageFormatter = new ChatMessageFormatter(context.getApplicationContext(), commonTextHolder.textView,
                    this.emoticonBeans, this.selectedIndex, false);
            chatMessageFormatter.showMessage(message);      //主要的文本格式解析

            // A tap does something only when the message has a sender rid, getType() is 0 and the
            // owner is not MSG_RECEIVER_HELLO_GIRLS. Every other row has its listener removed in
            // the else branch.
            if (!TextUtils.isEmpty(message.rid) && 0 == message.getType() && message.msg_owner != Message.MsgReceiverType.MSG_RECEIVER_HELLO_GIRLS) {//当前账号自己的消息不显示用户信息卡，HELLO_GIRLS消息不可点击
                // The logged-in user's rid is compared as a string, e.g. rid 12345 becomes
                // "12345". A match means the message is the user's own, which only shows a toast.
                if (!String.valueOf(app.getAccountService().getUserInfo().rid).equals(message.rid)) {
                    commonTextHolder.textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showUserInfoDialog(context, v, message);
                        }
                    });
                } else {
                    commonTextHolder.textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtil.show(context, R.string.user_self_tips);
                        }
                    });
                }
            } else {
                // Removes a listener left from a previous binding of this recycled view.
                commonTextHolder.textView.setOnClickListener(null);
            }

        }
    }

    /**
     * Holds the most recently created dialog; it is replaced on each qualifying tap.
     */
    public UserInfoDialog userInfoDialog;

    /**
     * Messages from the room owner open nothing. Otherwise a live room dialog is created for the
     * sender's rid, this adapter's roomId, and the message text and time.
     */
    public void showUserInfoDialog(Context context, View v, Message message) {
        if (!Message.MsgReceiverType.MSG_RECEIVER_ROOM_OWNER.equals(message.msg_owner)) {//主播不显示
            if (userInfoDialog != null) {
                userInfoDialog = null;
            }
            userInfoDialog = UserInfoDialog.createLiveRoomDialog(this.app, v, context, message.rid, this.roomId, message.getContentText(), message.contentTime);
        }
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Only the reference is swapped; no change notification is sent here.
     */
    public void setMessages(List<Message> data) {
        this.messages = data;
    }

    /**
     * Holder for each single-text layout: types 0, 2, 3, 4, 7 and 8, plus the blank row past the
     * end of the list.
     */
    static class CommonTextHolder {
        public ChatTextView textView;

        CommonTextHolder() {
        }
    }

    /**
     * Holder for type 1 rows; all of its fields are filled in getView and then styled by
     * NoticeStyler.applyNoticeStyle.
     */
    public static class RoomNoticeHolder {
        public ImageView header;
        public ImageView avatar;
        public TextView content;
        public View tail;
        public TextView defText1;
        public TextView defText2;
        public View defLayout1;
        public View defLayout2;
        public View contentLayout;
        public View rootLayout;
    }

    /**
     * Holder for type 9 rows, filled in getView and bound by NoticeFactory.bindNotice.
     */
    public static class GeneralEntryHolder {
        public ImageView header;
        public ImageView headerForeground;
        public TextView content;
        public ImageView tail;
    }

    /**
     * Shared by types 5 and 6: type 5 fills all four views, type 6 only content.
     */
    static class HeroNoticeHolder {
        public ImageView header;
        public ImageView headerForeground;
        public TextView content;
        public ImageView tail;

        HeroNoticeHolder() {
        }
    }
}
