/*
 * Image span that aligns its drawable's bottom with the bottom of the line, below the baseline.
 */
package tv.panda.hudong.xingxiu.liveroom.view.emoticon;

import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

public class BottomImageSpan extends ImageSpan {

    public BottomImageSpan(Drawable d) {
        super(d, DynamicDrawableSpan.ALIGN_BOTTOM);
    }

}
