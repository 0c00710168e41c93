/*
 * A text span that paints its text with a horizontal multicolor gradient instead of one flat
 * color. The white color given to the superclass is used only if updateDrawState is not
 * overridden. If building the shader fails, the text falls back to the paint's link color.
 * Underlining is always turned off.
 */
package tv.panda.hudong.library.danmu;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

public class GradientSpan extends ForegroundColorSpan {
    public GradientSpan() {
        super(Color.parseColor("#FFFFFF"));
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        try {
            int[] viewColor = new int[]{Color.parseColor("#C387FF"), Color.parseColor("#66A3FF"), Color.parseColor("#66A3FF"), Color.parseColor("#1CD39B"), Color.parseColor("#FFD353"), Color.parseColor("#FFBB73"), Color.parseColor("#FF7373")};
            // With null positions the seven colors are spread evenly over 100 px. REPEAT then
            // tiles that band, so wider text cycles through the colors again every 100 px.
            Shader shader = new LinearGradient(0.0F, 0.0F, 100.0F, 0.0F, viewColor, (float[])null, Shader.TileMode.REPEAT);
            tp.setShader(shader);
        } catch (Exception e) {
            e.printStackTrace();
            tp.setColor(tp.linkColor);
        }

        tp.setUnderlineText(false);
    }
}
