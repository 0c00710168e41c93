/*
 * Loads a resource image, centers it vertically in a box of the emotion height, and returns it
 * inside a DrawableWrapper whose bounds are widened by an end margin, so ImageSpan reserves blank
 * space after the image while only the inner image is drawn.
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

public class MarginEndImageSpan extends ImageSpan {

    private Context context;

    public MarginEndImageSpan(Context context, int resId, int verticalAlignment) {
        super(context, resId, verticalAlignment);
        this.context = context;
    }

    @Override
    public Drawable getDrawable() {
        Drawable drawable = super.getDrawable();
        final int margin = context.getResources().getDimensionPixelSize(R.dimen.chat_msg_lv_margin_end);
        int iWidth = drawable.getIntrinsicWidth();
        int iHeight = drawable.getIntrinsicHeight();
        DrawableWrapper drawableWrapper = new DrawableWrapper();
        drawableWrapper.setWrappedDrawable(drawable);
        int emotionHeight = context.getResources().getDimensionPixelSize(R.dimen.cmt_emotion_height);
        // For example, an emotion height of 48 and an image height of 36 give top 6 and bottom 42;
        // an image taller than the box gets a negative top.
        int topMargin = (emotionHeight - iHeight) / 2;
        int bottom = topMargin + iHeight;
        drawable.setBounds(0, topMargin, iWidth, bottom);
        drawableWrapper.setBounds(0,0, iWidth+margin, emotionHeight);
        return drawableWrapper;
    }

}
