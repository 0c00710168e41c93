/*
 * Image span from a resource that adds trailing space and vertical centring. getDrawable wraps the
 * resource drawable in a DelegateDrawable as tall as the emotion height and wider by the end
 * margin, and the span's measured width follows those outer bounds.
 */
package tv.panda.hudong.xingxiu.liveroom.view.emoticon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import tv.panda.hudong.xingxiu.R;

public class EndMarginImageSpan extends ImageSpan {

    private Context context;

    public EndMarginImageSpan(Context context, int resourceId,
                              int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
        this.context = context;
    }

    @Override
    public Drawable getDrawable() {
        Drawable d = super.getDrawable();
        int end = context.getResources().getDimensionPixelSize(
                R.dimen.chat_msg_lv_margin_end);
        int width = d.getIntrinsicWidth();
        int height = d.getIntrinsicHeight();

        DelegateDrawable dd = new DelegateDrawable();
        dd.setDrawable(d);
        int h = context.getResources().getDimensionPixelSize(
                R.dimen.cmt_emotion_height);
        // Centres the image in that height: h 40 and height 24 give top 8, so the inner bounds run
        // from 8 to 32.
        int top = (h - height) / 2;
        d.setBounds(0, top, width, height + top);

        dd.setBounds(0, 0, width + end, h);
        return dd;
    }

}
