/*
 * Inline image span for GIF emotions, aligned to the bottom of the line.
 */
package tv.panda.hudong.library.ui.span;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class XYEmotionGIfSpan extends ImageSpan {
    public XYEmotionGIfSpan(Drawable drawable) {
        super(drawable, ImageSpan.ALIGN_BOTTOM);
    }
}
