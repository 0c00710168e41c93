/*
 * Image span from a resource that shifts its drawable right by the start margin and centres it
 * vertically within the emotion height. The span's width is taken from the bounds' right edge, so
 * the margin becomes leading space.
 */
package tv.panda.hudong.xingxiu.liveroom.view.emoticon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import tv.panda.hudong.xingxiu.R;

public class StartMarginImageSpan extends ImageSpan {

    private Context context;

    public StartMarginImageSpan(Context context, int resourceId,
                                int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
        this.context = context;
    }

    @Override
    public Drawable getDrawable() {
        Drawable drawable = super.getDrawable();
        int start = context.getResources().getDimensionPixelSize(
                R.dimen.chat_msg_lv_margin_start);
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        int h = context.getResources().getDimensionPixelSize(
                R.dimen.cmt_emotion_height);
        // Example: h 40 and height 25 give 7.5, truncated to top 7.
        int top = (int) ((h - height) * 0.5);
        drawable.setBounds(start, top, start + width, top + height);
        return drawable;
    }
}
