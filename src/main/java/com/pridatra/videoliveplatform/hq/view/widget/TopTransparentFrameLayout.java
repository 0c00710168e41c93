/*
 * Fades the top 100 dp of every child to transparent. Each child is drawn into its own offscreen
 * layer, and a rectangle painted with DST_OUT and a vertical gradient then erases destination
 * alpha in proportion to the paint alpha. onSizeChanged records the width and rebuilds the shader;
 * drawChild relies on both. For example, at the top row the alpha is 1 and the pixels are removed,
 * at 50 dp they keep about half their alpha, and from 100 dp down they are untouched.
 */
package com.pridatra.videoliveplatform.hq.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import tv.panda.utils.DisplayUtils;

/**
 * 基于FrameLayout的顶部透明控件
 */

public class TopTransparentFrameLayout extends FrameLayout {
    private Paint paint;
    private int viewWidth;
    private float fadeHeight;

    /**
     * Opaque at position 0 to fully transparent at 1; under DST_OUT only the alpha matters, not
     * the white.
     */
    private int[] gradientColors = new int[]{0xFFFFFFFF, 0};
    private float[] gradientPositions = new float[]{0, 1.0f};

    public TopTransparentFrameLayout(@NonNull Context context) {
        this(context, null);
        init(context);
    }


    public TopTransparentFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        init(context);
    }

    public TopTransparentFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        fadeHeight = DisplayUtils.dip2px(context, 100.0F);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // DST_OUT keeps destination times (1 minus source alpha), so the gradient acts as an erase
        // mask rather than drawing colour.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // viewWidth stays 0 until the first size change, so no fade rectangle is drawn before
        // layout.
        viewWidth = getWidth();
        updateShader();
    }

    private void updateShader() {
        paint.setShader(new LinearGradient(0, 0, 0, fadeHeight, gradientColors, gradientPositions, Shader.TileMode.CLAMP));
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // The layer is needed so DST_OUT erases only this child's pixels, not what is already on
        // the parent canvas.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        boolean ret = super.drawChild(canvas, child, drawingTime);
        // The rectangle spans only fadeHeight, so the CLAMP mode of the shader never shows below
        // it.
        canvas.drawRect(0, 0, viewWidth, fadeHeight, paint);
        canvas.restoreToCount(saveCount);
        return ret;
    }

}
