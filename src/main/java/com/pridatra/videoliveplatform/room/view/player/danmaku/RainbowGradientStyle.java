/*
 * A text span that paints characters with a horizontal gradient through the colours of
 * R.array.rainbow.
 */
package com.pridatra.videoliveplatform.room.view.player.danmaku;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

import com.pridatra.videoliveplatform.R;

public class RainbowGradientStyle extends CharacterStyle implements UpdateAppearance {

    private final int[] colors;

    public RainbowGradientStyle(Context context){
        colors =  context.getResources().getIntArray(R.array.rainbow);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setStyle(Paint.Style.FILL);
        // The gradient length is the text size times the colour count, for example 40 px and 7
        // colours gives 280 px. MIRROR repeats it reversed past that length, and the 90 degree
        // rotation turns the vertical run horizontal.
        LinearGradient gradient = new LinearGradient(0, 0, 0, ds.getTextSize() * colors.length, colors, null, Shader.TileMode.MIRROR);
        Matrix m = new Matrix();
        m.setRotate(90);
        gradient.setLocalMatrix(m);
        ds.setShader(gradient);
    }
}
