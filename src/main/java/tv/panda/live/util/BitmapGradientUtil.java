/*
 * Supplies a text span that paints characters through a bitmap shader rather than a flat color,
 * and always turns underlining off.
 */
package tv.panda.live.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

public class BitmapGradientUtil {
    @SuppressLint("ParcelCreator")
    public static class BitmapGradientSpan extends ForegroundColorSpan {
        private Bitmap bitmap;

        @Override
        public void updateDrawState(TextPaint ds) {
            if (bitmap != null) {
                // Clamping horizontally and repeating vertically stretches the bitmap's edge
                // columns sideways and tiles it down the text.
                BitmapShader b = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.REPEAT);
                ds.setShader(b);
            }
            ds.setUnderlineText(false);
        }

        protected BitmapGradientSpan() {
            super(0);
        }
    }
}
