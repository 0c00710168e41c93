/*
 * Draws a horizontal pill whose length is the progress percentage of the padded width, filled with
 * diagonal two-colour stripes. The stripe shader is cached, and it is dropped whenever the size or
 * colours change, so the next onDraw builds it again from the current width.
 */
package com.pridatra.videoliveplatform.room.view.topShow.prizedraw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class CustomCircleProgressBar extends View {

    private Paint paint;
    private RectF bounds;
    private LinearGradient gradient;

    private int progress;
    String startColor = "#FFAA00";
    String endColor = "#FFC54D";
    private int[] colors;
    private float[] positions;

    public CustomCircleProgressBar(Context context) {
        this(context, null);
    }

    public CustomCircleProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomCircleProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        colors = new int[]{Color.parseColor(startColor), Color.parseColor(endColor)};
        // Colour stops at 0.5 and 0.51 give an almost hard edge: the first half of each tile is
        // the start colour and the rest is the end colour, which reads as stripes.
        positions = new float[]{0.5F, 0.51F};
        bounds = new RectF();
    }

    public void setBgColor(String startColor, String endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        // A string that Color.parseColor cannot read throws here, after the two strings are stored
        // but before colors changes.
        this.colors = new int[]{Color.parseColor(this.startColor), Color.parseColor(this.endColor)};
        gradient = null;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        gradient = null;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingBottom() - getPaddingTop();

        // Built from the current width and colors, and rebuilt after either changes. REPEAT tiles it along
        // (w/10, w/15), so a 300 px width gives 30 x 20 px stripes.
        if (gradient == null) {
            gradient = new LinearGradient(0, 0, viewWidth / 10, viewWidth / 15, colors, positions, Shader.TileMode.REPEAT);
        }

        // Multiplying before dividing keeps the integer result: a width of 300 at progress 40
        // gives 300*40/100 = 120 px, where 40/100 first would give 0.
        bounds.set(0, 0, viewWidth * progress / 100, viewHeight);

        paint.setStyle(Paint.Style.FILL);
        paint.setShader(gradient);
        int saveCount = canvas.save();
        // Translating by the padding lets bounds start at 0 while the bar is still drawn inside
        // the padding.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        // A corner radius of half the height makes both ends semicircles, so a 20 px tall bar gets
        // a 10 px radius.
        canvas.drawRoundRect(bounds, viewHeight / 2, viewHeight / 2, paint);
        canvas.restoreToCount(saveCount);
        // The shader is detached after each draw, so the paint holds no gradient between frames.
        paint.setShader(null);
    }
}
