/*
 * Draws a circular progress indicator: a full background ring, a gradient arc that starts at the
 * top and sweeps clockwise by progress × 360 degrees, and a filled dot at the arc's end.
 * setProgress runs a 1000 ms animation from 0 to the target. Each frame writes progress, the
 * gradient stops and sweepAngle through setEndPosition. onDraw then rebuilds the rectangles and
 * the shader from those fields and the canvas size. A progress of 1 gives a full circle and 0.5
 * gives a half.
 */
package tv.panda.xingyan.xingyan_glue.view;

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

import tv.panda.xingyan.lib.utils.Utils;

/**
 * 圆形进度控件
 */
public class CircleProgressView extends View {

    /**
     * Length of each progress animation in milliseconds.
     */
    private long animationDuration = 1000;
    /**
     * Sizes in dp, which initPaints converts to pixels in strokeWidth and dotSize.
     */
    private float strokeWidthDp = 2;
    private float dotSizeDp = 8;
    private float strokeWidth = 0;
    private float dotSize = 0;
    private Paint strokePaint;
    private Paint backgroundPaint;
    private Paint dotPaint;
    private String backgroundColor = "#DDDDDD";
    private boolean progressVisible = true;
    private RectF arcRect;
    private int[] gradientColors = new int[]{Color.parseColor("#00F28C36"), Color.parseColor("#FFF28C36"), Color.parseColor("#FFFFD50B")};
    /**
     * Stops paired one-to-one with gradientColors; setEndPosition moves the second and third as
     * progress changes, and the first stays 0.
     */
    private float[] gradientPositions = new float[]{0f, 0f, 0f};
    /**
     * Arc length in degrees, equal to the animated value times 360.
     */
    private float sweepAngle = 0;
    private float progress;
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
     * Both ring paints share one stroke width, while the dot paint fills instead of stroking. The
     * background paint is parsed once here, which is why setBackgroundProgressColor updates the
     * paint as well as the string.
     */
    private void initPaints(Context context) {
        strokePaint = new Paint();
        strokeWidth = Utils.d2p(context, strokeWidthDp);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.parseColor(backgroundColor));
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.STROKE);

        dotPaint = new Paint();
        dotSize = Utils.d2p(context, dotSizeDp);
        dotPaint.setColor(Color.parseColor("#FFFFD50B"));
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * @param strColor 进度背景色
     */
    public void setBackgroundProgressColor(String strColor) {
        // A null or empty string leaves the colour unchanged; Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse.
        if (!TextUtils.isEmpty(strColor)) {
            backgroundColor = strColor;
            if (backgroundPaint != null) {
                backgroundPaint.setColor(Color.parseColor(backgroundColor));
            }
            invalidate();
        }
    }

    /**
     * 进度是否可见
     */
    public void setProgressVisible(boolean visible) {
        this.progressVisible = visible;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draw order matters: the ring first, the gradient arc over it, and the dot last so it
        // sits on top of the arc's end. The shader is rebuilt every frame because the stops change
        // during animation.
        if (progressVisible) {
            RectF backgroundArcRect = backgroundArcRect(canvas);
            canvas.drawArc(backgroundArcRect, 0, 360, false, backgroundPaint);
            SweepGradient sweepGradient = createSweepGradient(canvas);
            strokePaint.setShader(sweepGradient);
            canvas.drawArc(progressArcRect(canvas), -90f, sweepAngle, false, strokePaint);
            RectF drawRect = dotRect(canvas);
            canvas.drawArc(drawRect, 0, 360, true, dotPaint);
        }

    }

    private RectF progressArcRect(Canvas canvas) {
        // Computed from the current canvas size on every draw. Inset by half the dot size on each
        // side, so a dot centred on the ring stays inside the view.
        arcRect = new RectF(0 + (dotSize / 2), 0 + (dotSize / 2), canvas.getWidth() - (dotSize / 2), canvas.getHeight() - (dotSize / 2));
        return arcRect;
    }
    
    private RectF backgroundArcRect(Canvas canvas) {
        return new RectF(0 + (dotSize / 2), 0 + (dotSize / 2), canvas.getWidth() - (dotSize / 2), canvas.getHeight() - (dotSize / 2));
    }

    /**
     * Places the dot at an angle of last stop × 360, measured clockwise from the top. Example:
     * width 100 and dotSize 8 give radius 46; at 0.25 the angle is 90°, dx is 46 and dy is 0, so
     * the centre is (96, 50) and the rect is (92, 46, 100, 54). Radius and centre come from the
     * width alone, so the dot meets the ring when the view is square.
     */
    private RectF dotRect(Canvas canvas) {
        float mNum = gradientPositions[gradientPositions.length - 1];
        float radius = (canvas.getWidth() - dotSize) / 2;
        double radian = Math.toRadians(mNum * 360);
        float dx = (float) (radius * Math.sin(radian));
        float dy = (float) (radius * Math.cos(radian));
        RectF arcRect = new RectF(dx + ((dotSize / 2) + radius) - (dotSize / 2),
                -dy + ((dotSize / 2) + radius) - (dotSize / 2),
                dx + ((dotSize / 2) + radius) + (dotSize / 2),
                -dy + ((dotSize / 2) + radius) + (dotSize / 2));
        return arcRect;
    }

    private void setEndPosition(float mNum) {
        // Example: 0.5 gives stops {0, 0.0625, 0.5} and a 180° sweep.
        gradientPositions[1] = mNum / 8;
        gradientPositions[2] = mNum;
        sweepAngle = mNum * 360;
    }

    private SweepGradient createSweepGradient(Canvas canvas) {
        // A SweepGradient begins at the positive x axis (three o'clock); rotating it -90° about
        // the centre moves its start to the top, matching the arc's -90° start angle.
        SweepGradient sweepGradient = new SweepGradient(canvas.getWidth() / 2, canvas.getHeight() / 2, gradientColors, gradientPositions);
        Matrix gradientMatrix = new Matrix();
        gradientMatrix.setRotate(-90, canvas.getWidth() / 2, canvas.getHeight() / 2);
        sweepGradient.setLocalMatrix(gradientMatrix);
        return sweepGradient;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float prog) {
        animateProgress(prog);
    }

    public void setOnAnimationListener(CircleProgressImageView.AnimationEndListener animationListener) {
        this.animationListener = animationListener;
    }

    private void animateProgress(float progress) {
        // Removing the listeners before cancelling keeps the superseded run from reporting an end.
        // Every run restarts from 0, not from the current value, so going from 0.8 to 0.9 replays
        // the whole sweep.
        if (progressAnimator != null) {
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
        }
        ValueAnimator anim = ValueAnimator.ofFloat(0, progress);
        progressAnimator = anim;
        anim.setDuration(animationDuration).start();
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (Float) animation.getAnimatedValue();
                // Keeps progress in step with the animation, so getProgress returns intermediate
                // values; postInvalidate schedules the redraw that reads the new stops.
                CircleProgressView.this.progress = val;
                setEndPosition(val);
                postInvalidate();
            }
        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Android also calls onAnimationEnd after a cancel, so the listener fires then as
                // well, except for runs superseded by a newer setProgress call.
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
