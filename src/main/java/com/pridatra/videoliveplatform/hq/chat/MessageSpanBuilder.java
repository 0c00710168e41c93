/*
 * Turns one chat Message into styled text on a ChatTextView: an optional role badge, a colored
 * user name and the message body. bind first picks the badge from the message's receiver type,
 * then formats the rest according to the message type. For ordinary messages it compares the
 * logged-in user's rid with the message's rid to choose the name color. Name colors come from two
 * protected methods so that subclasses can restyle them. When the caller passes a font size of 0,
 * it is measured from the text view.
 */
package com.pridatra.videoliveplatform.hq.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.chat.EmoticonSpanUtils;
import com.pridatra.videoliveplatform.model.chat.Message;
import tv.panda.live.emoji.view.ChatTextView;
import tv.panda.hudong.xingyan.playback.view.component.CenteredImageSpan;

import tv.panda.videoliveplatform.AppServices;

public class MessageSpanBuilder {
    private AppServices appInstance;
    protected Context context;
    private ChatTextView textView;

    private int fontSize = 0;

    public MessageSpanBuilder(Context context, ChatTextView textView, int fontSize) {
        this.context = context;
        // The application object behind the given context must implement AppServices; otherwise
        // this cast throws ClassCastException.
        this.appInstance = (AppServices) context.getApplicationContext();
        this.textView = textView;
        this.fontSize = fontSize;

        if (this.fontSize == 0) {
            // A font size of 0 means none was given, so the height is measured from the text
            // view's font.
            this.fontSize = EmoticonSpanUtils.measureFontHeight(textView);
        }
    }

    public void bind(Message message) {

        SpannableStringBuilder spanString = new SpannableStringBuilder();
        int owner_resid = getReceiverIcon(message.msg_owner, message.getType());
        // getReceiverIcon returns 0 for receiver types without a badge, and those messages start
        // directly with the name.
        if (owner_resid > 0) {
            appendIcon(spanString, owner_resid, -1);
        }

        this.textView.setRefreshEmotion(false);

        switch (message.getType()) {
            // Type 0 is a regular chat line: badge, name, a space and then the content, all in one
            // spannable.
            case 0:
                int nameColor = getDefaultNameColor();
                if (appInstance.getAccountService().isLoggedIn()) {
                    int rid = appInstance.getAccountService().getUserInfo().rid;
                    // The rid is compared as text, so a logged-in user with rid 123 matches a
                    // message whose rid is "123", and a null message rid never matches.
                    if (String.valueOf(rid).equalsIgnoreCase(message.rid)) {
                        nameColor = getSelfNameColor();
                    }
                }
                appendColoredText(spanString, message.userName, nameColor);
                String text = " " + message.getContentText();

                SpannableStringBuilder content = new SpannableStringBuilder();
                // Only pgc barrages with a non-empty textColor get a custom body color. An
                // unparsable value such as "bluish" makes Color.parseColor throw, and the body
                // falls back to white after the stack trace is printed.
                if (message.isPgc_barrage() && !TextUtils.isEmpty(message.textColor)) {
                    try {
                        int messageColor = Color.parseColor(message.textColor);
                        appendColoredText(content, text, messageColor);
                    } catch (Exception e) {
                        e.printStackTrace();
                        appendColoredText(content, text, context.getResources().getColor(R.color.white));
                    }
                } else {
                    appendColoredText(content, text, context.getResources().getColor(R.color.white));
                }
                textView.setText(spanString.append(content));
                break;
            // Type 4 shows the name and content with no space between them, colors the content
            // with textColor parsed directly, and turns off clicks on the view.
            case 4:
                appendColoredText(spanString, message.userName, getDefaultNameColor());
                String greenText = message.getContentText();
                appendColoredText(spanString, greenText, Color.parseColor(message.textColor));
                textView.setText(spanString);
                textView.setClickable(false);
                break;
            default:
                // Any other type shows the raw content text alone, and whatever badge spanString
                // already holds is not used.
                textView.setText(message.getContentText());
                break;
        }
    }

    protected int getDefaultNameColor() {
        return context.getResources().getColor(R.color.green_1c);
    }

    protected int getSelfNameColor() {
        return context.getResources().getColor(R.color.green_1c);
    }

    private static void appendColoredText(SpannableStringBuilder builder, CharSequence text, int textColor) {
        SpannableString userName = new SpannableString(text);
        // The span covers the whole text, and SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended
        // afterwards from picking up this color.
        userName.setSpan(new ForegroundColorSpan(textColor), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(userName);
    }

    private void appendIcon(SpannableStringBuilder builder, int resid, int fontSize) {
        // "$" is a one-character placeholder that the image span draws over; the space appended
        // after it separates the badge from the name.
        SpannableString span = new SpannableString("$");
        Drawable d = this.context.getResources().getDrawable(resid);
        // A drawable's default bounds are empty, so they are set here to the intrinsic size to
        // give the image span something to draw.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        CenteredImageSpan ispan = new CenteredImageSpan(d);
        span.setSpan(ispan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(span);
        builder.append(" ");
    }

    /**
     * Maps the receiver type to its badge drawable, or to 0 when there is no badge; mType is not
     * consulted.
     */
    private int getReceiverIcon(Message.MsgReceiverType receiverType, int mType) {
        int resId = 0;
        if (receiverType == Message.MsgReceiverType.MSG_RECEIVER_ROOM_ADMIN) {
            resId = R.drawable.chat_fang_icon;
        } else if (receiverType == Message.MsgReceiverType.MSG_RECEIVER_ROOM_SUPER_ADMIN) {
            resId = R.drawable.chat_chao_icon;
        } else if (receiverType == Message.MsgReceiverType.MSG_RECEIVER_ROOM_OWNER) {
            resId = R.drawable.chat_zhu_icon;
        } else if (receiverType == Message.MsgReceiverType.MSG_RECEIVER_HEADER_MASTER) {
            resId = R.drawable.chat_master_icon;
        } else if (receiverType == Message.MsgReceiverType.MSG_RECEIVER_HELLO_GIRLS) {
            resId = R.drawable.chat_guan_icon;
        }
        return resId;
    }

}
