/*
 * Draws a circular progress ring with three parts: a full track, an arc shaded with a gradient
 * that starts at twelve o'clock and runs clockwise, and a filled dot that sits on the arc's end.
 * setProgress animates a ratio from 0 to the target over animDuration. On each animator frame the
 * value is stored in progress, setEndPosition moves the gradient stops and sweepAngle, and a
 * redraw is requested, so onDraw always paints from that shared state. When a run finishes, the
 * registered end listener is told.
 */
package tv.panda.hudong.xingyan.liveroom.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import tv.panda.hudong.library.utils.Utils;

public class CircleProgressView extends View {

    /**
     * Latest animated ratio, where 1 means a full circle. Only the animator's update callback
     * writes it, so during a run it trails the target passed to setProgress.
     */
    private float progress;
    private long animDuration = 1000;
    private RectF progressRect;

    private Paint backgroundPaint;
    private Paint progressPaint;
    private Paint dotPaint;

    /**
     * Sizes in dp. initPaints converts them once into strokeWidth and dotSize in pixels, so
     * changing these fields afterwards does not affect drawing.
     */
    private float strokeDp = 2f;
    private float dotDp = 8f;
    private float strokeWidth = 0f;
    private float dotSize = 0f;
    private String backgroundColor = "#DDDDDD";

    private boolean visible = true;

    /**
     * Colours of the sweep gradient, paired index by index with gradientPositions. The first
     * colour has zero alpha, so the arc fades in from its start.
     */
    private int[] gradientColors = new int[]{Color.parseColor("#00F28C36"), Color.parseColor("#FFF28C36"), Color.parseColor("#FFFFD50B")};
    /**
     * Gradient stops, all zero until setEndPosition fills slots 1 and 2 from the current ratio.
     * getDotRect reads the last slot as the arc's end.
     */
    private float[] gradientPositions = new float[]{0f, 0f, 0f};
    private float sweepAngle;
    private CircleProgressImageView.AnimationEndListener animationListener;
    private ValueAnimator progressAnimator;

    public CircleProgressView(Context context) {
        super(context);
        initPaints(context);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    /**
     * The progress paint gets no colour here because onDraw gives it a shader on every frame. The
     * track and the arc share strokeWidth so they line up exactly.
     */
    private void initPaints(Context context) {
        sweepAngle = 0f;
        progressPaint = new Paint();
        strokeWidth = Utils.d2p(context, strokeDp);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);

        // Background
        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.parseColor(backgroundColor));
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.STROKE);

        // Dot
        dotPaint = new Paint();
        dotSize = Utils.d2p(context, dotDp);
        dotPaint.setColor(Color.parseColor("#FFFFD50B"));
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
    }

    public void setBackgroundProgressColor(String color) {
        // Null or empty strings are ignored. Any other value goes through Color.parseColor, which
        // throws IllegalArgumentException for a string it cannot parse.
        if (!TextUtils.isEmpty(color)) {
            this.backgroundColor = color;
            if (backgroundPaint != null) {
                backgroundPaint.setColor(Color.parseColor(backgroundColor));
            }
            invalidate();
        }
    }

    /**
     * 设置是否可见
     *
     * @param progressVisible true 可见 ，false 不可见
     */
    public void setProgressVisible(boolean progressVisible) {
        // Hiding only skips drawing. A running animation keeps updating progress and still reports
        // its end.
        this.visible = progressVisible;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A new shader is built every frame because gradientPositions change on each animator
        // tick. The dot is drawn last so it covers the arc's end.
        if (visible) {
            // Background
            canvas.drawArc(getBackgroundRect(canvas), 0f, 360f, false, backgroundPaint);

            // Progress
            progressPaint.setShader(createSweepGradient(canvas));
            // Starting at -90 degrees puts the arc's start at the top. With sweepAngle = 360 *
            // ratio, a ratio of 0.25 draws a quarter arc that ends at three o'clock.
            canvas.drawArc(getProgressRect(canvas), -90f, sweepAngle, false, progressPaint);

            // Dot
            canvas.drawArc(getDotRect(canvas), 0f, 360f, true, dotPaint);
        }
    }

    /**
     * Insetting by half the dot size keeps the dot, which is centred on the ring, inside the view
     * bounds.
     */
    private RectF getProgressRect(Canvas canvas) {
        // Rebuilt from the canvas size on every draw, like the background rect.
        progressRect = new RectF(0f + dotSize / 2, 0f + dotSize / 2, canvas.getWidth() - dotSize / 2, canvas.getHeight() - dotSize / 2);
        return progressRect;
    }

    private RectF getBackgroundRect(Canvas canvas) {
        return new RectF(0f + dotSize / 2, 0f + dotSize / 2, canvas.getWidth() - dotSize / 2, canvas.getHeight() - dotSize / 2);
    }

    /**
     * Centres the dot on the ring at angle end*360, measured clockwise from the top; x grows with
     * sin and y shrinks with cos because screen y points down. The radius comes from the width
     * alone, so the dot meets the arc when the view is square. Example: width 100, dotSize 8 and
     * end 0.25 give radius 46, angle 90 degrees, centre (96, 50) and rect (92, 46, 100, 54), which
     * is the ring's right edge.
     */
    private RectF getDotRect(Canvas canvas) {
        float end = gradientPositions[gradientPositions.length - 1];
        float radius = ((canvas.getWidth() - dotSize) / 2);
        double rad = Math.toRadians(end * 360);
        float x = (float) (radius * Math.sin(rad));
        float y = (float) (radius * Math.cos(rad));
        return new RectF(radius + x + dotSize / 2 - dotSize / 2, radius - y + dotSize / 2 - dotSize / 2, radius + x + dotSize / 2 + dotSize / 2, radius - y + dotSize / 2 + dotSize / 2);
    }

    /**
     * Putting the second stop at an eighth of the ratio makes the fade from the transparent first
     * colour span the first eighth of the arc. For example, ratio 0.5 gives stops 0, 0.0625 and
     * 0.5 and a 180-degree sweep.
     */
    private void setEndPosition(float endRatio) {
        gradientPositions[1] = endRatio / 8;
        gradientPositions[2] = endRatio;
        this.sweepAngle = 360 * endRatio;
    }

    /**
     * SweepGradient's zero angle points to three o'clock, so the rotation about the view centre
     * lines its stops up with the arc's -90 degree start.
     */
    private SweepGradient createSweepGradient(Canvas canvas) {
        SweepGradient gradient = new SweepGradient(canvas.getWidth() / 2, canvas.getHeight() / 2, gradientColors, gradientPositions);
        Matrix matrix = new Matrix();
        matrix.setRotate(-90f, canvas.getWidth() / 2, canvas.getHeight() / 2); // 90度角转为垂直向上的位置 .
        gradient.setLocalMatrix(matrix);
        return gradient;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        animateTo(progress);
    }

    public void setOnAnimationListener(CircleProgressImageView.AnimationEndListener animationEndListener) {
        animationListener = animationEndListener;
    }


    /**
     * Each call restarts from 0, not from the current progress. The previous animator's listeners
     * are removed before it is cancelled, so it cannot overwrite progress or reach
     * animationListener.
     */
    private void animateTo(final float progress) {
        if (progressAnimator != null) {
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
        }
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, progress);
        progressAnimator = valueAnimator;
        valueAnimator.setDuration(animDuration).start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Values run from 0 up to the target; the cast holds because the animator was
                // built with ofFloat.
                float val = (Float) animation.getAnimatedValue();
                CircleProgressView.this.progress = val;
                setEndPosition(val);
                postInvalidate();
            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Android also calls onAnimationEnd after a cancel, so this listener fires for
                // cancelled runs too, except runs superseded by a newer setProgress call.
                if (animationListener != null) {
                    animationListener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }
}
