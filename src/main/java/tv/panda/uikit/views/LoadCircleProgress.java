/*
 * Indeterminate spinner that draws one rounded arc. Two infinite ObjectAnimators drive it through
 * Property objects: one turns globalAngle toward 360 linearly every 2 s, and the other grows
 * sweepAngle toward 350 every 0.9 s with accelerate-decelerate easing. Each setter invalidates,
 * and onDraw combines both angles with rotationOffset, which advances 10 degrees each time the
 * sweep animation repeats. The animators start on attach or when the view becomes visible and are
 * cancelled on detach or when it is hidden; the running flag keeps start and stop from acting
 * twice.
 */
package tv.panda.uikit.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import tv.panda.utils.DisplayUtils;

public class LoadCircleProgress extends View {

    private static final Interpolator linearInterpolator = new LinearInterpolator();
    private static final Interpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();

    private Paint paint;
    private int strokeWidth;

    private ObjectAnimator sweepAnimator;

    private ObjectAnimator globalAngleAnimator;

    private boolean running;

    /**
     * Extra backwards shift of the arc's start, advanced by advanceOffset on each sweep repeat so
     * successive cycles begin at different positions.
     */
    private float rotationOffset;


    private float globalAngle;

    private float sweepAngle;
    private boolean growing = true;
    /**
     * Added to the drawn sweep so the arc stays at least 5 degrees long even when sweepAngle is 0.
     * It also sets the sweep target (360 - 10) and the offset step (10).
     */
    private int minSweepAngle = 5;
    private final RectF arcBounds = new RectF();

    public LoadCircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LoadCircleProgress(Context context) {
        this(context, null);
    }

    public LoadCircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        strokeWidth = DisplayUtils.dpToPx(getContext(), 3f);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#1CD39B"));
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        createAnimators();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Worked example: globalAngle 90, rotationOffset 20 and sweepAngle 100 draw from 70
        // degrees for 105 degrees. At the sweep peak of 350, the drawn arc is 355 degrees, leaving
        // a 5-degree gap.
        float startAngle = globalAngle - rotationOffset;
        float sweepAngle = this.sweepAngle;

        if (growing) {
            sweepAngle += minSweepAngle;
        } else {
            // The arc starts where the sweep ended and covers the rest of the circle less
            // minSweepAngle; for example, sweepAngle 100 from 70 draws from 170 for 255 degrees.
            startAngle += sweepAngle;
            sweepAngle = 360 - sweepAngle - minSweepAngle;
        }
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);
    }

    @Override
    protected void onAttachedToWindow() {
        // start() is guarded by running, so a later VISIBLE visibility change does not restart the
        // animators.
        start();
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }


    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            start();
        } else {
            stop();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Insets by half the stroke so the stroke, which is centred on the path, stays inside the
        // view, plus another 0.5 px on each side. Nothing else sets arcBounds, so the arc is empty
        // until the first layout.
        arcBounds.left = strokeWidth / 2f + 0.5f;
        arcBounds.right = w - strokeWidth / 2f - 0.5f;
        arcBounds.top = strokeWidth / 2f + 0.5f;
        arcBounds.bottom = h - strokeWidth / 2f - 0.5f;
    }

    private void start() {
        if (!isRunning()) {
            // Set before the animators start, so a re-entrant attach or visibility callback sees
            // running and returns.
            running = true;
            globalAngleAnimator.start();
            sweepAnimator.start();
            invalidate();
        }
    }

    private void stop() {
        if (isRunning()) {
            running = false;
            // Clean up.
            globalAngleAnimator.cancel();
            sweepAnimator.cancel();
            invalidate();
        }
    }

    private boolean isRunning() {
        return running;
    }

    private void advanceOffset() {
        // Adds 10 modulo 360, so after 36 sweep repeats the offset returns to 0; for example, 350
        // becomes 0.
        rotationOffset = (rotationOffset + minSweepAngle * 2) % 360;
    }

    private void createAnimators() {
        // With a single value the animator runs from the property's current value, read through
        // the getter, to 360.
        globalAngleAnimator = ObjectAnimator.ofFloat(this, globalAngleProperty, 360);
        globalAngleAnimator.setInterpolator(linearInterpolator);
        globalAngleAnimator.setDuration(2000);
        globalAngleAnimator.setRepeatMode(ValueAnimator.RESTART);
        globalAngleAnimator.setRepeatCount(ValueAnimator.INFINITE);

        // The sweep target is 360 - 2*5 = 350; the 5 added in onDraw keeps the full arc just short
        // of a closed circle.
        sweepAnimator = ObjectAnimator.ofFloat(this, sweepAngleProperty, 360 - minSweepAngle * 2);
        sweepAnimator.setInterpolator(accelerateDecelerateInterpolator);
        sweepAnimator.setDuration(900);
        sweepAnimator.setRepeatMode(ValueAnimator.RESTART);
        sweepAnimator.setRepeatCount(ValueAnimator.INFINITE);
        sweepAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            // Only repeat matters: each new sweep cycle shifts the start so the arc does not
            // restart at the same angle.
            @Override
            public void onAnimationRepeat(Animator animation) {
                advanceOffset();
            }
        });
    }

    private void setCurrentGlobalAngle(float currentGlobalAngle) {
        this.globalAngle = currentGlobalAngle;
        invalidate();
    }

    private float getCurrentGlobalAngle() {
        return this.globalAngle;
    }

    private void setCurrentSweepAngle(float currentSweepAngle) {
        this.sweepAngle = currentSweepAngle;
        invalidate();
    }

    private float getCurrentSweepAngle() {
        return this.sweepAngle;
    }

    /**
     * Instance field initializers run after super() and before init() in the constructor body, so
     * both Property objects exist when createAnimators uses them. They route the animators to the
     * private setters; "angle" and "arc" are only labels.
     */
    private Property<LoadCircleProgress, Float> globalAngleProperty = new Property<LoadCircleProgress, Float>(Float.class,
            "angle") {
        @Override
        public Float get(LoadCircleProgress object) {
            return object.getCurrentGlobalAngle();
        }

        @Override
        public void set(LoadCircleProgress object, Float value) {
            object.setCurrentGlobalAngle(value);
        }
    };

    private Property<LoadCircleProgress, Float> sweepAngleProperty = new Property<LoadCircleProgress, Float>(Float.class,
            "arc") {
        @Override
        public Float get(LoadCircleProgress object) {
            return object.getCurrentSweepAngle();
        }

        @Override
        public void set(LoadCircleProgress object, Float value) {
            object.setCurrentSweepAngle(value);
        }
    };

}
