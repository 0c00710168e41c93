/*
 * Inline image span for emotions. It aligns to the text baseline unless another alignment is
 * given.
 */
package tv.panda.hudong.library.ui.span;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class XYEmotionImageSpan extends ImageSpan {
    public XYEmotionImageSpan(Drawable drawable) {
        super(drawable, ImageSpan.ALIGN_BASELINE);
    }

    public XYEmotionImageSpan(Drawable drawable, int verticalAlignment) {
      super(drawable, verticalAlignment);
    }

}
