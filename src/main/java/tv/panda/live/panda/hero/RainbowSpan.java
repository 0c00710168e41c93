/*
 * Character style that fills text with the colour array from resources as a mirrored gradient. The
 * gradient is built along the y axis with a length of text size times the number of colours, so
 * each colour spans about one text height. It is then rotated 90 degrees about the origin so that
 * it runs along the x axis. Because it implements UpdateAppearance, it changes only how the text
 * is drawn.
 */
package tv.panda.live.panda.hero;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

import tv.panda.live.panda.R;

/**
 * 彩虹色字体效果
 */
public class RainbowSpan extends CharacterStyle implements UpdateAppearance {
    private final int[] rainbowColors;

    public RainbowSpan(Context context) {
        rainbowColors = context.getResources().getIntArray(R.array.pl_libpanda_color_rainbow);
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        textPaint.setStyle(Paint.Style.FILL);
        Shader shader = new LinearGradient(
                0, 0, 0, textPaint.getTextSize() * rainbowColors.length,
                rainbowColors, null, Shader.TileMode.MIRROR);
        Matrix matrix = new Matrix();
        matrix.setRotate(90.0f);
        shader.setLocalMatrix(matrix);
        textPaint.setShader(shader);
    }
}
