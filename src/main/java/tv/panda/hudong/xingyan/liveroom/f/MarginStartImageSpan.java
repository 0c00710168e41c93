/*
 * Loads a resource image and shifts its bounds right by a start margin and down so it is centered
 * in the emotion height. ImageSpan takes the span width from the bounds' right edge, so the margin
 * becomes blank space before the image.
 */
package tv.panda.hudong.xingyan.liveroom.f;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import tv.panda.hudong.xingyan.R;

/**
 * 在ImageSpan的getDrawable方法中修改bounds来设置margin
 * 因为ImageSpan的draw方法中使用getDrawable去画的。
 */

public class MarginStartImageSpan extends ImageSpan {

    private Context context;

    public MarginStartImageSpan(Context context, int resId, int verticalAlignment) {
        super(context, resId, verticalAlignment);
        this.context = context;
    }

    @Override
    public Drawable getDrawable() {
        Drawable drawable = super.getDrawable();
        int margin = context.getResources().getDimensionPixelSize(R.dimen.chat_msg_lv_margin_start);
        int iWidth = drawable.getIntrinsicWidth();
        int iHeight = drawable.getIntrinsicHeight();
        int emotionHeight = context.getResources().getDimensionPixelSize(R.dimen.cmt_emotion_height);
        // For example, (48 - 35) * 0.5 = 6.5 truncates to a top of 6.
        int topMargin = (int) ((emotionHeight - iHeight) * 0.5);
        int bottom = topMargin + iHeight;
        drawable.setBounds(margin, topMargin, margin + iWidth, bottom);
        return drawable;
    }

}
