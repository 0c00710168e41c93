/*
 * Image view that sweeps a diagonal highlight band across its picture. The first non-zero size
 * builds the gradient, the paint and the shader matrix. The sweep animator then shifts that matrix
 * on each frame and invalidates, and onDraw paints a rounded rectangle with the shader only while
 * animating is true. After the first layout the sweep starts by itself and repeats; detaching
 * cancels it but leaves animating set, so reattaching resumes it.
 */
package com.tencent.xadlibrary;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

public class LightImageView extends AppCompatImageView {
    private Rect bounds;
    private RectF clipRect;
    private Paint highlightPaint;
    Shader gradientShader;
    Matrix shaderMatrix;
    ValueAnimator sweepAnimator;
    int viewWidth = 0;
    int viewHeight = 0;
    float translateX = 0.0f;
    float translateY = 0.0f;
    boolean animating = false;
    private boolean autoRun = true;

    public LightImageView(Context context) {
        super(context);
        initShimmer();
    }

    public LightImageView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        initShimmer();
    }

    public LightImageView(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initShimmer();
    }

    private void initShimmer() {
        this.bounds = new Rect();
        this.highlightPaint = new Paint();
        // Moves the highlight gradient diagonally across the image.
        this.sweepAnimator = ValueAnimator.ofFloat(0.0f, 3.0f);
        this.sweepAnimator.setDuration(3000);
        this.sweepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                // A value v in 0..3 maps to the shift (4w·v − 2w, h·v); for a 200 × 100 view, v =
                // 0 gives (-400, 0) and v = 3 gives (2000, 300), carrying the band right and down
                // across the view.
                translateX = (((float) (viewWidth * 4)) * floatValue) - ((float) (viewWidth * 2));
                translateY = floatValue * ((float) viewHeight);
                // The matrix and shader exist only after the first non-zero size, so earlier
                // frames just invalidate.
                if (shaderMatrix != null) {
                    shaderMatrix.setTranslate(translateX, translateY);
                }
                if (gradientShader != null) {
                    gradientShader.setLocalMatrix(shaderMatrix);
                }
                LightImageView.this.invalidate();
            }
        });
        // autoRun is read here and again on the first layout; setAutoRun also updates repetition.
        if (this.autoRun) {
            // Field initialisers run before the constructor body, so autoRun is always true here
            // and every instance starts with infinite repeats.
            this.sweepAnimator.setRepeatCount(-1);
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public final void onGlobalLayout() {
                    // The listener removes itself on its first call so the auto start runs once,
                    // and autoRun is checked again so that setAutoRun(false) before layout
                    // prevents the start.
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    if (autoRun && sweepAnimator != null) {
                        animating = true;
                        sweepAnimator.start();
                    }
                }
            });
        }
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only a sweep that was running when the view was detached and has not already
        // started.
        if (this.animating && this.sweepAnimator != null && !this.sweepAnimator.isStarted()) {
            this.sweepAnimator.start();
        }
    }

    protected void onDetachedFromWindow() {
        if (this.sweepAnimator != null) {
            this.sweepAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // clipRect is created together with shaderMatrix, so it is non-null here; the corners have
        // a 15 px radius.
        if (this.animating && this.shaderMatrix != null) {
            canvas.drawRoundRect(this.clipRect, 15.0f, 15.0f, this.highlightPaint);
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.bounds.set(0, 0, getWidth(), getHeight());
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // viewWidth doubles as a built-once flag: later size changes keep the first gradient and
        // clipRect, and a zero-width first size leaves the build to be retried.
        if (this.viewWidth == 0) {
            this.viewWidth = getWidth();
            this.viewHeight = getHeight();
            if (this.viewWidth > 0) {
                // The gradient line runs from (2.5w, 0) to (0, h). The colours repeat in pairs,
                // giving a band between 0.43 and 0.59 of the line's length with 0.01-wide edges,
                // and CLAMP extends the end colours beyond the line.
                this.gradientShader = new LinearGradient((float) ((int) (((double) this.viewWidth) * 2.5d)), 0.0f, 0.0f, (float) this.viewHeight, new int[]{16777215, 16777215, 1946156745, 1946156745, 16777215, 16777215}, new float[]{0.2f, 0.42f, 0.43f, 0.59f, 0.6f, 1.0f}, Shader.TileMode.CLAMP);
                this.highlightPaint.setShader(this.gradientShader);
                // SRC_ATOP keeps the band to pixels already drawn beneath it.
                this.highlightPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                this.shaderMatrix = new Matrix();
                this.shaderMatrix.setTranslate((float) (this.viewWidth * -2), (float) this.viewHeight);
                this.gradientShader.setLocalMatrix(this.shaderMatrix);
                this.bounds.set(0, 0, w, h);
                this.clipRect = new RectF(this.bounds);
            }
        }
    }

    /**
     * Only changes the repeat count, where 0 means one 3 s pass; it neither starts nor stops the
     * sweep.
     */
    public void setAutoRun(boolean autoRun) {
        this.autoRun = autoRun;
        if (this.sweepAnimator != null) {
            this.sweepAnimator.setRepeatCount(autoRun ? -1 : 0);
        }
    }

    public void startAnimation() {
        if (!this.animating && this.sweepAnimator != null) {
            this.animating = true;
            this.sweepAnimator.start();
        }
    }

    /**
     * Invalidating lets onDraw run once more with animating false, which erases the band.
     */
    public void stopAnimation() {
        if (this.animating && this.sweepAnimator != null) {
            this.animating = false;
            this.sweepAnimator.cancel();
            invalidate();
        }
    }
}
