/*
 * Image span that sits its drawable's bottom on the text baseline rather than on the line's
 * descent.
 */
package tv.panda.hudong.xingxiu.liveroom.view.emoticon;

import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

public class BaselineImageSpan extends ImageSpan {

    public BaselineImageSpan(Drawable d) {
        super(d, DynamicDrawableSpan.ALIGN_BASELINE);
    }

}
