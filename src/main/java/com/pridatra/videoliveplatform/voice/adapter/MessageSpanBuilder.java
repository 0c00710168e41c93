/*
 * Builds the styled text for one chat message and writes it into the chat text view. appendMessage
 * may first add a header (avatar, role icon, VIP badge, level badge, chat-room badge, coloured
 * user name). It then branches on the message type to add coloured body text, a gift image with
 * its combo count, a fixed notice, or a dynamic face image. Local images go in as a one-character
 * "$" carrying a CenteredImageSpan. Remote images go to SpanImageLoader with a weak reference to
 * the view, so they can fill in later. The context, view, emoji list and avatarSize from the
 * constructor are shared by all the append steps.
 */
package com.pridatra.videoliveplatform.voice.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.chat.EmoticonSpanUtils;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.model.gift.GiftMessage;
import com.pridatra.videoliveplatform.room.view.player.danmaku.RainbowGradientStyle;
import tv.panda.live.emoji.view.ChatTextView;
import com.pridatra.videoliveplatform.view.SpanImageLoader;
import tv.panda.hudong.xingyan.playback.view.component.CenteredImageSpan;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.panda.account.avatar.HeroIconCache;
import tv.panda.uikit.emoticon.EmojiInfo;
import tv.panda.utils.StringUtils;

/**
 * Description:    聊天消息Span处理类
 */

public class MessageSpanBuilder {

    /**
     * Used for resources, colours and format strings, and passed to the image loaders.
     */
    private Context context;

    /**
     * Passed to EmoticonSpanUtils only when type-0 text is rendered.
     */
    private ArrayList<EmojiInfo> messageUserList = null;

    private ChatTextView chatTextView;

    /**
     * Pixel height given to loaded images and to the scaled badge bitmaps and drawables.
     */
    private int avatarSize = 0;

    /**
     * When true, appendMessage skips the header and shows only the body.
     */
    private boolean onlyShowContent;

    public MessageSpanBuilder(Context context, ChatTextView chatTextView, ArrayList<EmojiInfo> messageUserList,
                              int avatarSize,
                              boolean onlyShowContent) {
        this.context = context;
        this.messageUserList = messageUserList;
        this.chatTextView = chatTextView;
        this.avatarSize = avatarSize;
        // A zero size falls back to the measured font height of the view, so images match the text
        // line.
        if (this.avatarSize == 0) {
            this.avatarSize = EmoticonSpanUtils.measureFontHeight(chatTextView);
        }
        this.onlyShowContent = onlyShowContent;
    }

    /**
     * Each branch ends in chatTextView.setText, except type 1, where appendGift sets the text. The
     * header spans are shown only by branches that set spanString or append to it. The default
     * branch drops them and shows the plain content text.
     */
    public void appendMessage(Message message) {
        SpannableStringBuilder spanString = new SpannableStringBuilder();
        if (!onlyShowContent) {
            //添加头部信息（头像，称号图标，等级等）
            appendHeader(message, spanString);
        }
        String content_text = null;
        switch (message.getType()) {
            case 0:
                // The leading space keeps the body apart from the user name at the end of the
                // header.
                content_text = " " + message.getContentText();
                SpannableStringBuilder content_ssb = new SpannableStringBuilder();
                // A danmuConfExtra of "1" puts a rainbow gradient over the whole body instead of a
                // single colour.
                if ("1".equals(message.danmuConfExtra)) {//随机彩色弹幕

                    SpannableString ss = new SpannableString(content_text);
                    ss.setSpan(new RainbowGradientStyle(context), 0, content_text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // This replaces the empty builder made above with one that holds the
                    // rainbow-styled text.
                    content_ssb = new SpannableStringBuilder(ss);
                } else if (TextUtils.isEmpty(message.textColor)) {
                    appendColoredText(content_ssb, content_text, context.getResources().getColor(R.color.color_2b2b2b));
                } else {
                    // Color.parseColor throws on an unrecognised string. That is caught here and
                    // the text is added in the default colour.
                    try {
                        appendColoredText(content_ssb, content_text, Color.parseColor(message.textColor));
                    } catch (Exception e) {
                        e.printStackTrace();
                        appendColoredText(content_ssb, content_text, context.getResources().getColor(R.color.color_2b2b2b));
                    }
                }
                // Emoticon spans are applied to the already coloured content_ssb, with
                // content_text as the source text.
                EmoticonSpanUtils.applyEmoticonSpans(context, messageUserList, chatTextView, content_text, content_ssb, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // append mutates spanString, so the view gets the header followed by the body.
                chatTextView.setText(spanString.append(content_ssb));
                break;
            case 1:
                GiftMessage gift_message = (GiftMessage) message;
                content_text = context.getString(R.string.send_num_gift_tohost);
                // The format string is filled with the host name first and the gift name second.
                content_text = String.format(content_text, gift_message.hostName, gift_message.getGiftName());
                appendColoredText(spanString, content_text, context.getResources().getColor

                        (R.color.feffd8));
                // appendGift adds the gift image and combo and calls setText itself, so this
                // branch has no setText of its own.
                appendGift(gift_message, spanString);
                break;
            case 2:
                // This Color.parseColor is not inside a try, so a textColor it cannot parse throws
                // out of appendMessage. The fallback given to getOrDefault is "#FEFFDB".
                appendColoredText(spanString, " 申请上麦 ",
                        Color.parseColor(StringUtils.getOrDefault(message.textColor, "#FEFFDB")));
                chatTextView.setText(spanString);
                break;
            case 3:
                appendColoredText(spanString, " 进入了房间", Color.parseColor("#FEFFDB"));
                chatTextView.setText(spanString);
                break;
            case 4:
                appendColoredText(spanString, "  已被添加为房间管家", Color.parseColor("#FEFFDB"));
                chatTextView.setText(spanString);
                break;
            case 5:
                // Type 5 gets no header-separating space and no emoticon processing. The text is
                // shown as it is, in one colour.
                content_text = message.getContentText();
                // The default colour stays in place when textColor is missing or cannot be parsed.
                int contentColor = context.getResources().getColor(R.color.color_2b2b2b);
                try {
                    contentColor = Color.parseColor(message.textColor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                appendColoredText(spanString, content_text, contentColor);
                chatTextView.setText(spanString);
                chatTextView.setClickable(false);
                break;
            case 6:
                // The space keeps the face image apart from the user name.
                spanString.append(" ");
                appendDynamicFace(message, spanString);
                chatTextView.setText(spanString);
                break;
            default:
                // Any other type replaces the view's text with the raw content, so header spans
                // built above are not shown.
                chatTextView.setText(message.getContentText());
                break;
        }
    }


    /**
     * Nothing is appended when dynamicFaceUrl is empty. Otherwise the loader gets placeholder 0
     * and square bounds of avatarSize by avatarSize.
     */
    private void appendDynamicFace(Message message, SpannableStringBuilder spanString) {
        if (!TextUtils.isEmpty(message.dynamicFaceUrl)) {
            SpanImageLoader.getInstance().loadSpanImageWithOptions(context, message.dynamicFaceUrl,
                    0,
                    spanString, new WeakReference<>((TextView) chatTextView), avatarSize, false, avatarSize, avatarSize, true);
        }
    }

    /**
     * Adds the chat-room badge image. The empty string that getChatRoomBadge returns for other
     * cases makes this a no-op.
     */
    private void appendAvatarImage(String imageUrl, SpannableStringBuilder spanString) {
        if (!TextUtils.isEmpty(imageUrl)) {
            SpanImageLoader.getInstance().loadSpanImageWithPlaceholder(context, imageUrl, R.drawable
                            .ic_avatar_default_small,
                    spanString, new WeakReference<>((TextView) chatTextView), avatarSize, false, avatarSize, avatarSize);
        }
    }

    /**
     * The header order is avatar, owner icon, VIP badge, level badge, room badge, then the
     * coloured name. Only types 0, 1, 2, 3, 4 and 6 get an avatar.
     */
    private void appendHeader(Message message, SpannableStringBuilder spanString) {
        if (2 == message.getType() ||
                3 == message.getType() ||
                4 == message.getType() ||
                message.getType() == 0 ||
                6 == message.getType() ||
                1 == message.getType()) {
            SpanImageLoader.getInstance().loadSpanImageWithPlaceholder(context, message.avatar, R
                            .drawable.ic_avatar_default_small,
                    spanString, new WeakReference<>((TextView) chatTextView), avatarSize, true, avatarSize,
                    avatarSize);
        }
        // getOwnerIconRes returns 0 when no role icon applies, and the check below skips it.
        int owner_resid = getOwnerIconRes(message.msg_owner, message.getType());
        if (owner_resid > 0) {
            appendIconRes(spanString, owner_resid, -1);
        }
        appendVipBadge(message, spanString);
        try {
            if (message.msg_owner != Message.MsgReceiverType.MSG_RECEIVER_ROOM_SUPER_ADMIN) {
            }
            // appendUserLevelBadge parses userLevel as an integer. If that throws, it is caught
            // here, the level badge is skipped and the rest of the header is still built.
            appendUserLevelBadge(message, spanString);
        } catch (Exception e) {

        }

        String chatRoomBadge = getChatRoomBadge(message);

        appendAvatarImage(chatRoomBadge, spanString);

        try {
            // If nameColor cannot be parsed, the name falls back to white.
            int color = Color.parseColor(message.nameColor);
            appendColoredText(spanString, message.userName, color);
        } catch (Exception e) {
            e.printStackTrace();
            appendColoredText(spanString, message.userName, Color.parseColor("#ffffff"));
        }
        chatTextView.setRefreshEmotion(false);
    }

    /**
     * The VIP icon is added only for types 0 and 1 with vipLevel above 0. Nothing is added when
     * HeroIconCache returns null for that level and category.
     */
    private void appendVipBadge(Message message, SpannableStringBuilder spanString) {
        boolean isShow = false;
        if (message.getType() == 0) {
            isShow = true;
        } else if (1 == message.getType()) {
            isShow = true;
        }
        if (isShow && message.vipLevel > 0) {
            Bitmap heroBitmap = HeroIconCache.getHeroIcon(message.vipLevel, message.vipCate);
            if (heroBitmap != null) {
                appendBitmap(spanString, heroBitmap);
            }
        }
    }

    /**
     * Returns "" for super-admin messages and for every type other than 0 or 1. Otherwise it
     * returns chatRoomLevelBadge.
     */
    private String getChatRoomBadge(Message message) {
        String badge = "";
        if (message.msg_owner != Message.MsgReceiverType.MSG_RECEIVER_ROOM_SUPER_ADMIN) {
            if (1 == message.getType()) {
                badge = message.chatRoomLevelBadge;
            } else if (message.getType() == 0) {
                badge = message.chatRoomLevelBadge;
            }
        }
        return badge;
    }

    /**
     * A badge is drawn only for levels above 5 and senders who are not super admins. It is looked
     * up one below the parsed level, so level 6 looks up badge 5. A null or non-numeric userLevel
     * makes parseInt throw to the caller.
     */
    private void appendUserLevelBadge(Message message, SpannableStringBuilder spanString) {
        Bitmap bitmap;
        int userExp = Integer.parseInt(message.userLevel);
        if (userExp > 5 && message.msg_owner != Message.MsgReceiverType.MSG_RECEIVER_ROOM_SUPER_ADMIN) {
            bitmap = ConfigManager.getAccountBadge(userExp - 1);
        } else {
            bitmap = null;
        }
        if (bitmap != null) {
            appendBitmap(spanString, bitmap);
        }
    }

    /**
     * Super admins get the chao icon on every type except 1. Owners and admins get their icons
     * only on type 0. Anything else returns 0, meaning no icon.
     */
    private int getOwnerIconRes(Message.MsgReceiverType receiver_type, int msg_type) {
        int resId = 0;
        if (receiver_type == Message.MsgReceiverType.MSG_RECEIVER_ROOM_SUPER_ADMIN) {
            if (msg_type != 1) {
                resId = R.drawable.voice_chat_chao_icon;
            }
        } else if (receiver_type == Message.MsgReceiverType.MSG_RECEIVER_ROOM_OWNER) {
            if (msg_type == 0) {
                resId = R.drawable.voice_chat_host;
            }
        } else if (receiver_type == Message.MsgReceiverType.MSG_RECEIVER_ROOM_ADMIN) {
            if (msg_type == 0) {
                resId = R.drawable.voice_manager_icon;
            }
        }
        return resId;
    }

    private void appendIconRes(SpannableStringBuilder builder, int resid, int extra) {
        // The "$" character is hidden under the image span. A trailing space follows each icon.
        SpannableString span = new SpannableString("$");
        Drawable drawable = context.getResources().getDrawable(resid);
        // Icons from resources keep their intrinsic size and are not scaled to avatarSize.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
        span.setSpan(imageSpan, 0, 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(span);
        builder.append(" ");
    }

    private void appendBitmap(SpannableStringBuilder builder, Bitmap bitmap) {
        SpannableString span = new SpannableString("$");
        Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        // The width/height ratio keeps the aspect ratio. For example, a 60x20 bitmap with
        // avatarSize 40 gets bounds of 120x40.
        float scale = (float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();

        drawable.setBounds(0, 0, (int) (avatarSize * scale), avatarSize);
        CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
        span.setSpan(imageSpan, 0, 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(span);
        builder.append(" ");
    }

    /**
     * Static, so it can be called without an instance. The colour span covers the whole of text,
     * so text must be non-null.
     */
    public static void appendColoredText(SpannableStringBuilder builder, CharSequence text, int text_color) {

        SpannableString userName = new SpannableString(text);
        userName.setSpan(new ForegroundColorSpan(text_color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(userName);
    }

    /**
     * With an image URL, " $" is appended and the loader is told the index of the "$" to put the
     * image over. With no URL, the default gift drawable is added at avatarSize height. The combo,
     * if any, follows as "X" plus the count.
     */
    private void appendGift(GiftMessage gift_message, SpannableStringBuilder spanString) {
        int span_start, span_end;
        if (!TextUtils.isEmpty(gift_message.getGiftImg())) {
            SpannableString span1 = new SpannableString(" $");
            span1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color
                    .liveroom_extent_layout_background)), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The +1 skips the leading space. If spanString is 10 long, "$" lands at 11 and the
            // image span covers 11 to 12.
            span_start = spanString.length() + 1;
            span_end = span_start + 1;
            spanString.append(span1);
            SpanImageLoader.getInstance().loadSpanImage(context, gift_message.getGiftImg(), spanString, span_start, span_end, new WeakReference<>((TextView) chatTextView), avatarSize);
        } else {
            appendDrawableRes(spanString, R.drawable.gift_show_default);
        }
        if (!TextUtils.isEmpty(gift_message.getGiftCombo())) {
            String text = "X" + gift_message.getGiftCombo();
            appendColoredText(spanString, text, context.getResources().getColor(R.color.maobi_num));
        }
        chatTextView.setText(spanString);
    }

    private void appendDrawableRes(SpannableStringBuilder builder, int resid) {
        SpannableString span = new SpannableString("$");
        Drawable drawable = context.getResources().getDrawable(resid);
        // Scaled like appendBitmap: height is avatarSize and width follows the drawable's aspect
        // ratio.
        float scale = (float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
        drawable.setBounds(0, 0, (int) (avatarSize * scale), avatarSize);
        CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
        span.setSpan(imageSpan, 0, 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(span);
        builder.append(" ");
    }

}
