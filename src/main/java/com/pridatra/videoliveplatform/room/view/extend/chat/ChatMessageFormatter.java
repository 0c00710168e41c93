/*
 * Builds the styled text of one chat line and sets it on a ChatTextView. showMessage first appends
 * a run of prefix icons and the coloured user name, unless only the content is wanted. It then
 * appends content that depends on message.getType() and sets the result on the view. Each icon is
 * a one-character "$" placeholder that carries a CenteredImageSpan and is followed by a space, and
 * most icons are scaled to avatarSize tall. The view, the emoji list and avatarSize are held per
 * instance, so one formatter serves one view.
 */
package com.pridatra.videoliveplatform.room.view.extend.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.chat.EmoticonSpanUtils;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.config.RankIconRes;
import com.pridatra.videoliveplatform.hero.data.model.VipGiftInfo;
import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.model.gift.GiftDataInfo;
import com.pridatra.videoliveplatform.model.gift.GiftMessage;
import com.pridatra.videoliveplatform.model.room.WinningInLuckyGiftInfo;
import com.pridatra.videoliveplatform.model.room.ZhuXianImagesInfo;
import com.pridatra.videoliveplatform.room.view.extend.chat.badge.BadgeDrawableHelper;
import com.pridatra.videoliveplatform.room.view.player.danmaku.RainbowGradientStyle;
import tv.panda.live.emoji.view.ChatTextView;
import com.pridatra.videoliveplatform.view.SpanImageLoader;
import tv.panda.hudong.xingyan.playback.view.component.CenteredImageSpan;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;
import tv.panda.uikit.ColorUtils;
import tv.panda.uikit.emoticon.EmojiInfo;
import tv.panda.utils.DisplayUtils;
import tv.panda.utils.UriUtils;

/**
 * 聊天消息格式化工具类
 */
public class ChatMessageFormatter {
    private Context context;
    private ChatTextView textView;
    /**
     * Emoji definitions handed to EmoticonSpanUtils when plain chat text (type 0) is rendered.
     */
    private ArrayList<EmojiInfo> chatEntries = null;
    /**
     * Target height in pixels for the avatar and for scaled icons; each icon's width follows its
     * own aspect ratio.
     */
    private int avatarSize = 0;
    /**
     * When true, showMessage skips the avatar, badges, rank icons and user name and renders only
     * the message body.
     */
    private boolean onlyShowContent;

    public ChatMessageFormatter(Context context, ChatTextView textView, ArrayList<EmojiInfo> chatEntries, int avatarSize, boolean onlyShowContent) {
        this.context = context;
        this.chatEntries = chatEntries;
        this.textView = textView;
        this.avatarSize = avatarSize;
        // A size of 0 means match the text: the measured font height keeps icons the same height
        // as the glyphs.
        if (this.avatarSize == 0) {
            this.avatarSize = EmoticonSpanUtils.measureFontHeight(textView);
        }
        this.onlyShowContent = onlyShowContent;
    }

    /**
     * Builds the prefix and then the body into spanString and sets the result on the view. Most
     * branches call setText themselves, types 2 and 3 do it inside appendGiftContent, and type 8
     * with no info object leaves the view unchanged.
     */
    public void showMessage(Message message) {
        SpannableStringBuilder spanString = new SpannableStringBuilder();
        if (!onlyShowContent) {
            appendPrefixIcons(message, spanString);
        }
        switch (message.getType()) {
            case 0: {
                // The leading space separates the body from the user name appended by
                // appendPrefixIcons.
                String text = " " + message.getContentText();
                SpannableStringBuilder content = new SpannableStringBuilder();
                // A danmuConfExtra of "1" overrides any textColor with the rainbow gradient over
                // the whole body.
                if("1".equals(message.danmuConfExtra)){
                    SpannableString textSpan = new SpannableString(text);
                    textSpan.setSpan(new RainbowGradientStyle(context),
                            0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    content = new SpannableStringBuilder(textSpan);
                } else if (TextUtils.isEmpty(message.textColor)) {
                    appendColoredText(content, text, context.getResources().getColor(R.color.color_2b2b2b));
                } else { //没有自定义的颜色才显示默认颜色
                    // If textColor does not parse, the text is appended in the default colour.
                    try {
                        appendColoredText(content, text, Color.parseColor(message.textColor));
                    } catch (Exception e) {
                        e.printStackTrace();
                        appendColoredText(content, text, context.getResources().getColor(R.color.color_2b2b2b));
                    }
                }
                // Hands the raw text and the already coloured content to EmoticonSpanUtils, so
                // emoticons are added to the body at wrap-content size.
                EmoticonSpanUtils.applyEmoticonSpans(context, chatEntries, textView, text, content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A positive user_sp selects a downloaded image path from ZhuXianImagesInfo. A
                // missing path adds nothing, a GIF path becomes an animated icon, and any other
                // file is decoded as a bitmap, with a failed decode (null) skipped.
                if(message.user_sp > 0){
                    String imagePath = ZhuXianImagesInfo.downloadedSpImages.get(message.user_sp);
                    if(!TextUtils.isEmpty(imagePath)){
                        if(UriUtils.isGifUrl(imagePath)){
                            appendGifIcon(content, imagePath);
                        }else{
                            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                            if (null != bitmap) {
                                appendBitmapIcon(content, bitmap);
                            }
                        }
                    }
                }
                // spanString still holds the prefix, so the body is appended after it.
                textView.setText(spanString.append(content));
                break;
            }
            case 1: {
                SpannableStringBuilder content_builder;
                // Non-empty content is treated as the bamboo count and put into the
                // send_num_bamboo template; empty content uses the fixed default string.
                if (!message.getContentText().isEmpty()) {
                    String format_content = context.getString(R.string.send_num_bamboo);
                    // The placeholder's index is taken before formatting, so the colour span
                    // starts where the count is substituted. For example, a placeholder at index 2
                    // and the count "100" colour characters 2 to 5. This holds only if nothing
                    // before the placeholder changes length when formatted.
                    int first = format_content.indexOf("%1$s");
                    format_content = String.format(format_content, message.getContentText());
                    // The two trailing spaces separate the count text from the bamboo icon
                    // appended below.
                    content_builder = new SpannableStringBuilder(format_content + "  ");
                    ForegroundColorSpan bamboo_color = new ForegroundColorSpan(context.getResources().getColor(R.color.send_bamboom));
                    // EXCLUSIVE_INCLUSIVE lets text inserted right after the count take its
                    // colour.
                    content_builder.setSpan(bamboo_color, first, first + message.getContentText().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                } else {
                    content_builder = new SpannableStringBuilder(context.getString(R.string.send_bamboo_default));
                }
                spanString.append(content_builder);
                appendDrawableIcon(spanString, R.drawable.ico_bamboon);
                textView.setText(spanString);
                break;
            }
            case 2: {
                // Types 2 and 3 must carry a GiftMessage or the cast fails; appendGiftContent sets
                // the view text for both.
                GiftMessage gift_message = (GiftMessage) message;
                String format_content = context.getString(R.string.send_num_gift);
                format_content = String.format(format_content, gift_message.getGiftName());
                appendColoredText(spanString, format_content, context.getResources().getColor(R.color.color_2b2b2b));
                appendGiftContent(gift_message, spanString);
                break;
            }
            case 3: {
                GiftMessage pkGiftMessage = (GiftMessage) message;
                String pkContent = context.getString(R.string.send_num_gift_pk);
                // The first argument is a fixed prefix plus hostName when a host is named, or else
                // empty, so the template reads without a recipient.
                pkContent = String.format(pkContent,
                        (!TextUtils.isEmpty(pkGiftMessage.hostName) ?
                                "\u7ed9" + pkGiftMessage.hostName : ""),
                        (pkGiftMessage.getGiftName()));

                appendColoredText(spanString, pkContent, context.getResources().getColor(R.color.color_2b2b2b));
                appendGiftContent(pkGiftMessage, spanString);
                break;
            }
            case 4: {
                String contentText = message.getContentText();
                int contentColor = context.getResources().getColor(R.color.color_2b2b2b);
                // A null or unparsable textColor throws inside parseColor, and the default colour
                // already assigned remains.
                try {
                    contentColor = Color.parseColor(message.textColor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                appendColoredText(spanString, contentText, contentColor);
                textView.setText(spanString);
                textView.setClickable(false);
                break;
            }
            case 5: {
                // heroEnableInfo is dereferenced directly, so type 5 messages need it set.
                VipGiftInfo heroEnableInfo = message.heroEnableInfo;
                String heroEnable;
                // A renew of "1" picks the continue text. Any other value, including null, picks
                // the open text.
                if("1".equals(heroEnableInfo.renew)){
                    heroEnable = context.getString(R.string.hero_room_enable_continue);
                } else {
                    heroEnable = context.getString(R.string.hero_room_enable_open);
                }
                String heroContent = heroEnableInfo.giftName;
                appendColoredText(spanString, heroEnable, context.getResources().getColor(R.color.black_33));
                // If nameColor does not parse, the gift name is not appended at all and only the
                // open or continue text is shown.
                try{
                    appendColoredText(spanString, heroContent, Color.parseColor(message.nameColor));
                }catch (Exception e){
                    e.getStackTrace();
                }
                textView.setText(spanString);
                break;
            }
            case 7:{
                GiftDataInfo giftDataInfo = message.giftDataInfo;
                try {
                    // ColorUtils normalises the colour before parsing; any failure falls back to
                    // appending the same message in the default colour.
                    appendColoredText(spanString, giftDataInfo.duiqiMsg,
                            Color.parseColor(ColorUtils.normalizeColor(giftDataInfo.duiqiMsgColor)));
                }catch (Exception e){
                    appendColoredText(spanString, giftDataInfo.duiqiMsg, context.getResources().getColor(R.color.color_2b2b2b));
                }
                textView.setText(spanString);
                break;
            }
            case 8:{
                WinningInLuckyGiftInfo info = message.winningInLuckyGiftInfo;
                if(info != null){
                    int color = context.getResources().getColor(R.color.color_2b2b2b);
                    // An empty or unparsable info.color keeps the default colour, and the finally
                    // block appends the formatted winning text either way.
                    try {
                        if(!TextUtils.isEmpty(info.color)){
                            color = Color.parseColor(info.color);
                        }
                    } catch (Exception e) {
                    } finally {
                        appendColoredText(spanString,
                                context.getString(R.string.winning_lucky_gift, info.nickName, info.giftName, info.times, info.coin),
                                color);
                        textView.setText(spanString);
                        textView.setClickable(false);
                    }
                }
                break;
            }
            default:
                // Other types show only the plain content text; the prefix built in spanString is
                // not set on the view.
                textView.setText(message.getContentText());
                break;
        }

    }

    /**
     * Appends the header in a fixed order: avatar, pay-rank icon, role icon, sender badges, VIP
     * icon, badge medal and level (type 0 only), pay icon, medal, then user name. An icon step
     * adds nothing when its resource id is 0 or its bitmap is null.
     */
    private void appendPrefixIcons(Message message, SpannableStringBuilder spanString) {
        // Only items of itemType 3 or 7 that have an avatar URL get the avatar, which is loaded
        // into the builder with a placeholder at avatarSize square.
        if ((3 == message.itemType || 7 == message.itemType)
                && !TextUtils.isEmpty(message.avatar)) {
            SpanImageLoader.getInstance().loadSpanImageWithPlaceholder(context, message.avatar,
                    R.drawable.ic_avatar_default_small, spanString, new WeakReference<TextView>(textView),
                    avatarSize, true, avatarSize, avatarSize);
        }

        //支持闪耀排名
        int pay_rank_res = getPayRankIconRes(message.getType(), message.payrank);
        if (pay_rank_res > 0) {
            appendResourceIcon(spanString, pay_rank_res, -1);
        }

        int owner_resid = getReceiverIconRes(message.msg_owner, message.getType());
        if (owner_resid > 0) {
            appendResourceIcon(spanString, owner_resid, -1);
        }

        appendFromUserBadges(message, spanString);

        //vip等级图标
        if(message.vipLevel > 0){
            Bitmap heroBitmap = tv.panda.account.avatar.HeroIconCache.getHeroIcon(message.vipLevel, message.vipCate);
            if(heroBitmap!=null){
                appendBitmapIcon(spanString, heroBitmap);
            }
        }


        //支持徽章
        if (message.getType() == 0) {
            // Any exception in badge or level handling, such as a non-numeric userLevel, is
            // swallowed so the rest of the header still renders.
            try {
                if (!"".equals(message.badgeMedal)) {
                    View badgeitemview = LayoutInflater.from(context).inflate(R.layout.message_badge_item, null);
                    if (badgeitemview != null) {
                        appendBadge(message, spanString, badgeitemview);
                    }
                }

                //支持等级图标
                appendLevelIcon(message, spanString);
            } catch (Exception ex) {
            }

        }

        //支持花猫币角标
        int ispay_resid = getPayIconRes(message.getType(), message.ispay);
        if (ispay_resid > 0) {
            appendResourceIcon(spanString, ispay_resid, -1);
        }

        if(message.user_md>0){
            appendUserMedal(message, spanString);
        }

        //用户名称
        try {
            // Bamboo messages (type 1) use the bamboo colour for the name; other types parse
            // nameColor, and if parsing fails the name is left out.
            int text_color = (message.getType() == 1)
                    ? context.getResources().getColor(R.color.send_bamboom)
                    : Color.parseColor(message.nameColor);
            appendColoredText(spanString, message.userName, text_color);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Resets the emotion refresh flag for this line. appendGifIcon sets it again if the body
        // holds a GIF, so this must run before the body is built.
        textView.setRefreshEmotion(false);
    }

    /**
     * Fills the inflated badge layout with the badge image, a background chosen by level and type,
     * and the medal text. It then renders the layout off-screen into a 54x15 dp bitmap and appends
     * it as an icon.
     */
    private void appendBadge(Message message, SpannableStringBuilder spanString, View badgeitemview) {
        ImageView badgeimg = (ImageView) badgeitemview.findViewById(R.id.iv_user_badge_head);
        badgeimg.setImageResource(BadgeDrawableHelper.getBadgeResId(message.badgeLevel, message.badgeType));
        TextView txt_user_badge = (TextView) badgeitemview.findViewById(R.id.txt_user_badge_name);
        BadgeDrawableHelper.applyBadgeBackground(txt_user_badge, context, message.badgeLevel, message.badgeType, 1);
        txt_user_badge.setText(message.badgeMedal);
        int width = DisplayUtils.dpToPx(context, 54.0F);
        int height = DisplayUtils.dpToPx(context, 15.0F);
        Bitmap badgebitmap = DisplayUtils.viewToBitmap(badgeitemview, width, height);
        if (null != badgebitmap) {
            appendBitmapIcon(spanString, badgebitmap);
        }
    }

    /**
     * userLevel is parsed as an int and throws on non-numeric text, which the caller catches.
     * Levels above 5 map to badge index level-1, so level 6 uses getAccountBadge(5); room super
     * admins get no level icon.
     */
    private void appendLevelIcon(Message message, SpannableStringBuilder spanString) {
        Bitmap level_bitmap = null;
        int userExp = Integer.parseInt(message.userLevel);
        if (userExp > 5 && message.msg_owner != Message.MsgReceiverType.MSG_RECEIVER_ROOM_SUPER_ADMIN) {
            level_bitmap = ConfigManager.getAccountBadge(userExp - 1);
        }
        if (null != level_bitmap) {
            appendBitmapIcon(spanString, level_bitmap);
        }
    }

    /**
     * fromUserBadge is a comma-separated list of cache keys. Each key is trimmed, blank keys and
     * keys with no cached bitmap are skipped, and the rest are appended in list order. For
     * example, "a, ,b" looks up "a" and then "b".
     */
    private void appendFromUserBadges(Message message, SpannableStringBuilder spanString){
        if(!TextUtils.isEmpty(message.fromUserBadge)){
            String[] badges = message.fromUserBadge.split(",");
            if(badges != null && badges.length > 0){
                for(int x = 0; x < badges.length; x++){
                    String key = badges[x].trim();
                    if(!TextUtils.isEmpty(key)){
                        Bitmap badgeBitmap = ConfigManager.getCachedBitmap(key);
                        if(null != badgeBitmap){
                            appendBitmapIcon(spanString, badgeBitmap);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns 0 when no role icon applies. Room admin and super admin icons are left off bamboo
     * (1) and gift (2) messages, while the owner and MSG_RECEIVER_HELLO_GIRLS roles get their icon
     * on every type.
     */
    private int getReceiverIconRes(Message.MsgReceiverType receiver_type, int msg_type) {
        int resId = 0;
        if (receiver_type == Message.MsgReceiverType.MSG_RECEIVER_ROOM_ADMIN) {
            if (msg_type != 2 && msg_type != 1) {
                resId = R.drawable.chat_fang_icon;
            }
        } else if (receiver_type == Message.MsgReceiverType.MSG_RECEIVER_ROOM_SUPER_ADMIN) {
            if (msg_type != 2 && msg_type != 1) {
                resId = R.drawable.chat_chao_icon;
            }
        } else if (receiver_type == Message.MsgReceiverType.MSG_RECEIVER_ROOM_OWNER) {
            resId = R.drawable.chat_zhu_icon;
        } else if (receiver_type == Message.MsgReceiverType.MSG_RECEIVER_HELLO_GIRLS) {
            resId = R.drawable.chat_guan_icon;
        }
        return resId;
    }

    /**
     * Unlike the other icon helpers, this one keeps the drawable at its intrinsic size instead of
     * scaling it to avatarSize.
     */
    private void appendResourceIcon(SpannableStringBuilder builder, int resid, int offset) {
        SpannableString span = new SpannableString("$");
        Drawable drawable = context.getResources().getDrawable(resid);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        CenteredImageSpan ispan = new CenteredImageSpan(drawable);
        span.setSpan(ispan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(span);
        builder.append(" ");
    }

    /**
     * Rank icons are left off bamboo and gift messages; other types defer to RankIconRes, where a
     * result of 0 means no icon.
     */
    private int getPayRankIconRes(int msg_type, String payrank) {
        int resId = 0;
        if (msg_type == 2 || msg_type == 1){
            return resId ;
        }
        resId = RankIconRes.getPayRankIcon(payrank);
        return resId;
    }

    /**
     * Shows the coin-payer icon only when ispay is exactly "1" and the message is neither bamboo
     * nor gift.
     */
    private int getPayIconRes(int msg_type, String ispay) {
        int resId = 0;
        if ("1".equals(ispay) && msg_type != 2 && msg_type != 1) {
            resId = R.drawable.ispay_maobi_icon;
        }
        return resId;
    }

    /**
     * Scales the bitmap to avatarSize tall and keeps its aspect ratio; a 100x50 bitmap with
     * avatarSize 40 gets bounds of 80x40.
     */
    private void appendBitmapIcon(SpannableStringBuilder builder, Bitmap bitmap) {
        SpannableString span = new SpannableString("$");
        Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        float ratio = drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight();
        drawable.setBounds(0, 0, (int) (avatarSize * ratio), avatarSize);
        CenteredImageSpan ispan = new CenteredImageSpan(drawable);
        span.setSpan(ispan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(span);
        builder.append(" ");
    }

    /**
     * Covers the whole of the text with one foreground colour span before appending it; being
     * static, it needs no formatter instance.
     */
    public static void appendColoredText(SpannableStringBuilder builder, CharSequence text, int text_color) {
        SpannableString userName = new SpannableString(text);
        userName.setSpan(new ForegroundColorSpan(text_color), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(userName);
    }

    /**
     * With a gift image URL, appends " $" and has SpanImageLoader place the image over the "$".
     * start skips the space, so for a builder of length 10 the image range is 11 to 12. The "$" is
     * drawn in the layout background colour. Without a URL a default gift drawable is used. A
     * non-empty combo then appends "X" plus the combo count, and the view text is set.
     */
    private void appendGiftContent(GiftMessage gift_message, SpannableStringBuilder spanString) {
        if (!TextUtils.isEmpty(gift_message.getGiftImg())) {
            SpannableString span = new SpannableString(" $");
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.liveroom_extent_layout_background)), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int start = spanString.length() + 1;
            int end = start + 1;
            spanString.append(span);
            SpanImageLoader.getInstance().loadSpanImage(context, gift_message.getGiftImg(), spanString, start, end, new WeakReference<TextView>(textView), avatarSize);
        } else {
            appendDrawableIcon(spanString, R.drawable.gift_show_default);
        }

        if (!TextUtils.isEmpty(gift_message.getGiftCombo())) {
            appendColoredText(spanString, "X" + gift_message.getGiftCombo(), context.getResources().getColor(R.color.maobi_num));
        }
        textView.setText(spanString);
    }

    /**
     * Same sizing as appendBitmapIcon, but for a drawable resource.
     */
    private void appendDrawableIcon(SpannableStringBuilder builder, int resid) {
        SpannableString span = new SpannableString("$");
        Drawable drawable = context.getResources().getDrawable(resid);
        float ratio = drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight();
        drawable.setBounds(0, 0, (int) (avatarSize * ratio), avatarSize);
        CenteredImageSpan ispan = new CenteredImageSpan(drawable);
        span.setSpan(ispan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(span);
        builder.append(" ");
    }

    /**
     * Does nothing without a text view. Marks the view for emotion refresh and then opens the GIF
     * from the file path; if opening fails, nothing is appended. Bounds follow the same avatarSize
     * scaling as static icons.
     */
    private void appendGifIcon(SpannableStringBuilder builder, String filePath) {
        if (textView != null) {
            if (!textView.isRefreshEmotion()) {
                textView.setRefreshEmotion(true);
            }
            GifDrawable gifDrawable = null;
            try {
                gifDrawable = new GifDrawable(filePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (gifDrawable != null) {
                SpannableString span = new SpannableString("$");
                float ratio = gifDrawable.getIntrinsicWidth() / (float) gifDrawable.getIntrinsicHeight();
                gifDrawable.setBounds(0, 0, (int) (avatarSize * ratio), avatarSize);
                CenteredImageSpan ispan = new CenteredImageSpan(gifDrawable);
                span.setSpan(ispan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(span);
                builder.append(" ");
            }
        }
    }

    /**
     * Looks up the downloaded medal image for user_md; a missing path or an undecodable file gives
     * a null drawable and no medal. The image becomes the background of an inflated level layout
     * whose text shows oct_userLevel. The text is coloured by medal tier 1 to 4, with other tiers
     * white, and the layout is rendered into a 43x16 dp bitmap.
     */
    private void appendUserMedal(Message message, SpannableStringBuilder spanString) {
        Drawable drawable = BitmapDrawable.createFromPath(ZhuXianImagesInfo.downloadedMdImages.get(message.user_md));
        if (drawable != null) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_zhuxian_level_icon, null);
            view.setBackgroundDrawable(drawable);
            TextView tv_level = (TextView) view.findViewById(R.id.tv_level);
            int colorFont;
            switch (message.user_md) {
                case 1:
                    colorFont = Color.parseColor("#2f8e6e");
                    break;
                case 2:
                    colorFont = Color.parseColor("#8c5d09");
                    break;
                case 3:
                    colorFont = context.getResources().getColor(R.color.white);
                    break;
                case 4:
                    colorFont = Color.parseColor("#ffed43");
                    break;
                default:
                    colorFont = context.getResources().getColor(R.color.white);
                    break;
            }
            tv_level.setTextColor(colorFont);
            tv_level.setText(String.valueOf(message.oct_userLevel));
            int width = DisplayUtils.dpToPx(context, 43.0F);
            int height = DisplayUtils.dpToPx(context, 16.0F);
            Bitmap badgebitmap = DisplayUtils.viewToBitmap(view, width, height);
            if (null != badgebitmap) {
                appendBitmapIcon(spanString, badgebitmap);
            }
        }
    }
}
