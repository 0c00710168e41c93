/*
 * Turns one chat Message into a single styled line in a ChatTextView. buildMessage first collects
 * a title into a SpannableStringBuilder in a fixed order: avatar image, optional fan badge,
 * optional level badge, then the green user name. The message type then decides how the body is
 * coloured and appended before the text is set. Badges become bitmaps inserted as image spans
 * scaled to the emoticon height, so they line up with the text.
 */
package com.pridatra.videoliveplatform.fleet.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.chat.EmoticonSpanUtils;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.room.view.extend.chat.badge.BadgeDrawableHelper;
import tv.panda.live.emoji.view.ChatTextView;
import com.pridatra.videoliveplatform.view.SpanImageLoader;
import tv.panda.hudong.xingyan.playback.view.component.CenteredImageSpan;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.panda.uikit.emoticon.EmojiInfo;
import tv.panda.utils.DisplayUtils;

public class ChatSpanBuilder {
    private Context context;
    private ArrayList<EmojiInfo> emoticons;
    /**
     * Height in pixels for every image span; 0 on input means the text view's font height is
     * measured instead.
     */
    private int emoticonSize = 0;
    private ChatTextView textView;
    private int avatarSize;

    public ChatSpanBuilder(Context context, ChatTextView textView, ArrayList<EmojiInfo> emoticons, int emoticonSize) {
        this.context = context;
        this.emoticons = emoticons;
        this.textView = textView;
        this.emoticonSize = emoticonSize;
        if (this.emoticonSize == 0) {
            this.emoticonSize = EmoticonSpanUtils.measureFontHeight(textView);
        }
        // The avatar image is drawn at 20dp square.
        avatarSize = DisplayUtils.dp2px(context, 20.0F);
    }

    public void buildMessage(Message message) {

        SpannableStringBuilder titleSpanBuild = new SpannableStringBuilder();
        // The avatar is handed the builder first, with the small default avatar as placeholder, so
        // it leads the line before any badge or name.
        SpanImageLoader.getInstance().loadSpanImageWithPlaceholder(context,
                message.avatar,
                R.drawable.ic_avatar_default_small,
                titleSpanBuild,
                new WeakReference<TextView>(textView), emoticonSize, true, avatarSize,
                avatarSize);


        // A badge is drawn for any badgeMedal other than the empty string.
        if (!"".equals(message.badgeMedal)) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.message_badge_item, null);
            appendBadge(message, titleSpanBuild, inflate);
        }


        // userLevel must be a decimal integer string, since parseInt throws otherwise. Levels
        // above 5 get a badge at index level minus one: level 8 asks ConfigManager for badge 7,
        // and level 5 gets none.
        int userLevel = Integer.parseInt(message.userLevel);
        Bitmap tempBitmap = userLevel > 5
                ? ConfigManager.getAccountBadge(userLevel - 1) : null;

        if (tempBitmap != null) {
            appendEmoticon(titleSpanBuild, tempBitmap);
        }

        int green = context.getResources().getColor(R.color.green_1c);
        appendColoredText(titleSpanBuild, message.userName, green);

        textView.setRefreshEmotion(false);
        switch (message.getType()) {

            case 0:
                // The leading space separates the body from the user name.
                String content = " " + message.getContentText();
                SpannableStringBuilder contentSpanBuild = new SpannableStringBuilder();
                int contentTextColor = context.getResources().getColor(R.color.fleet_text_grey);
                // The body is coloured grey first, then emoticon spans are laid over the same text
                // in contentSpanBuild.
                appendColoredText(contentSpanBuild, content, contentTextColor);
                EmoticonSpanUtils.applyEmoticonSpans(context, emoticons, textView, content,
                        contentSpanBuild, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                Spannable contentSpan = contentSpanBuild;
                // Title and body are joined and set in one call, so the view gets the whole line
                // at once.
                textView.setText(titleSpanBuild.append(contentSpan));
                break;
            case 4:
                String headerText = message.getContentText();
                // A `textColor` that `Color.parseColor` does not accept falls back
                // to the content grey.
                int headerColor = context.getResources().getColor(R.color.fleet_text_grey);
                try {
                    headerColor = Color.parseColor(message.textColor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The header text takes the place of the body and sits right after the user name,
                // with no separating space.
                appendColoredText(titleSpanBuild, headerText, headerColor);
                textView.setText(titleSpanBuild);
                textView.setClickable(false);
                break;

            case 201:
                int greenColor = context.getResources().getColor(R.color.ufo_textcolor_enterroom);
                // The content fills the placeholder of a string resource, shown in the enter-room
                // colour.
                String text = context.getResources().getString(R.string.ufo_xxx_enter_room, message.getContentText());
                appendColoredText(titleSpanBuild, text, greenColor);
                textView.setText(titleSpanBuild);
                break;
            case 202:
                int orangeColor = context.getResources().getColor(R.color.ufo_textcolor_reward);
                text = message.getContentText();
                appendColoredText(titleSpanBuild, text, orangeColor);
                textView.setText(titleSpanBuild);
                break;
            default:
                // Unknown types drop the built title entirely and show only the raw content text.
                textView.setText(message.getContentText());
                break;
        }


    }

    /**
     * Renders the badge layout offscreen into a bitmap and appends it as an image span. The icon
     * and background come from badgeLevel and badgeType, and the label is badgeMedal followed by
     * badgeType.
     */
    private void appendBadge(Message message, SpannableStringBuilder titleSpanBuild, View inflate) {
        ImageView badgeIcon = (ImageView)
                inflate.findViewById(R.id.iv_user_badge_head);
        badgeIcon.setImageResource(BadgeDrawableHelper.getBadgeResId(message.badgeLevel,
                message.badgeType));
        TextView badgeName = (TextView) inflate.findViewById(R.id.txt_user_badge_name);
        BadgeDrawableHelper.applyBadgeBackground(badgeName, context,
                message.badgeLevel, message.badgeType, 1);
        badgeName.setText(message.badgeMedal + message.badgeType);

        // The bitmap is fixed at 54 by 15 dp, a ratio of 3.6, so after scaling to an emoticonSize
        // of 40 it spans about 144 pixels.
        int width = DisplayUtils.dp2px(context, 54.0F);
        int height = DisplayUtils.dp2px(context, 15.0F);
        Bitmap bitmap = DisplayUtils.createBitmapFromView(inflate,
                width, height);
        // No span is added when the bitmap could not be created.
        if (bitmap != null) {
            appendEmoticon(titleSpanBuild, bitmap);
        }
    }

    private static void appendColoredText(SpannableStringBuilder builder, CharSequence text,
                                          int color) {
        SpannableString spannableString = new SpannableString(text);
        // The colour covers the whole text, and EXCLUSIVE_EXCLUSIVE keeps it from spreading onto
        // text appended later.
        spannableString.setSpan(new ForegroundColorSpan(color), 0, text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(spannableString);
    }

    private void appendEmoticon(SpannableStringBuilder builder, Bitmap bitmap) {

        // One placeholder character carries the image span, so the image takes its place in the
        // text.
        SpannableString spannable =
                new SpannableString("$");
        Drawable d = new BitmapDrawable(context.getResources(), bitmap);
        int srcWidth = d.getIntrinsicWidth();
        int srcHeight = d.getIntrinsicHeight();
        // Keeps the image's aspect: a 90 by 30 drawable gives a ratio of 3.0, so with an
        // emoticonSize of 40 the bounds become 120 by 40.
        float ratio = (float) srcWidth / srcHeight;

        d.setBounds(0, 0, (int) (emoticonSize * ratio), emoticonSize);
        CenteredImageSpan span = new CenteredImageSpan(d);

        spannable.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(spannable);
        // A space after each image keeps it apart from whatever is appended next.
        builder.append(" ");
    }
}
