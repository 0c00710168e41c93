/*
 * Draws a ring-shaped countdown: a full background circle, a gradient arc that starts at the top
 * and sweeps clockwise by the current progress fraction, and a small filled dot. setProgress
 * animates the fraction from a start value down to 0. Each animator tick goes through
 * ProgressUpdateListener into setEndPosition, which updates the sweep angle and the gradient stops
 * and drops the cached gradient so onDraw rebuilds it. The drawing rectangles and the dot position
 * are cached on the first draw from that canvas size. Starting a new animation, setting progress
 * directly or detaching stops the previous animator after stripping its listeners.
 */
package tv.panda.hudong.library.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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

import java.lang.ref.WeakReference;

import tv.panda.hudong.library.utils.Utils;

public class HeadlineCircleProgressView extends View {
    private static final String TAG = "CircleProgressView";
    /**
     * Stroke width in dp for both the background ring and the progress arc.
     */
    private static final float widthInDp = 2;
    /**
     * Dot diameter in dp; the rings are also inset by half this value so the dot fits inside the
     * view.
     */
    private static final float circleWidthInDp = 8.0f; //尾部的小圆圈

    private OnAnimationListener mOnAnimationListener;

    private Paint progressPaint;
    private Paint bgPaint;
    private Paint circlePaint;

    private RectF progressRectF;
    private RectF bgLocationRectF;
    private RectF circleLocationRectF;

    private float circleWidth = 0;
    private String bgColor = "#DDDDDD";
    private boolean mIsCircleProgressVisible = true; //目前是否显示圆圈
    private boolean mIsShowDim = true;
    private float mProgress;

    /**
     * Gradient colours are matched one-to-one with positions, so this array must keep three
     * entries; SweepGradient rejects colour and position arrays of different lengths.
     */
    private int[] mProgressColors = new int[]{Color.parseColor("#00F28C36"), Color.parseColor("#FFF28C36"), Color.parseColor("#FFFFD50B")};
    /**
     * Gradient stops as fractions of a full turn from the top. Index 0 stays 0, and setEndPosition
     * writes the dim end into index 1 and the progress end into index 2.
     */
    private float[] positions = new float[]{0, 0, 0};
    private float progressAngle = 0;
    /**
     * Built lazily in getSweepGradient and reset to null by setEndPosition. setProgressColors does
     * not reset it, so new colours appear once the next progress update clears it.
     */
    private SweepGradient mSweepGradient;
    /**
     * The animator from the last setProgress call, kept so checkAnimatorRunning can stop it.
     */
    private ValueAnimator mPreviousAnimator;


    public HeadlineCircleProgressView(Context context) {
        super(context);
        init(context);
    }

    public HeadlineCircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HeadlineCircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        progressPaint = new Paint();
        float width = Utils.d2p(context, widthInDp);
        progressPaint.setStrokeWidth(width);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);

        bgPaint = new Paint();
        bgPaint.setColor(Color.parseColor(bgColor));
        bgPaint.setStrokeWidth(width);
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.STROKE);

        circlePaint = new Paint();
        circleWidth = Utils.d2p(context, circleWidthInDp);
        circlePaint.setColor(Color.parseColor("#FFFFD50B"));
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
    }

    public void setBackgroundProgressColor(String progressColor) {
        if (TextUtils.isEmpty(progressColor))
            return;
        bgColor = progressColor;
        if (bgPaint != null)
            bgPaint.setColor(Color.parseColor(bgColor));
        invalidate();
    }

    public void setCircleProgressVisible(boolean isCircleProgressVisible) {
        mIsCircleProgressVisible = isCircleProgressVisible;
        invalidate();
    }

    public void setProgressColors(int[] colors) {
        mProgressColors = colors;
        invalidate();
    }

    /**
     * Read only in setEndPosition, so a change takes effect at the next progress update rather
     * than at once.
     */
    public void setShowDim(boolean showDim) {
        mIsShowDim = showDim;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animation with its listeners removed, so no end callback reaches the listener
        // after the view leaves the window.
        checkAnimatorRunning();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //背景圆圈
        canvas.drawArc(getBgLocation(canvas), 0, 360, false, bgPaint);
        //进度条
        progressPaint.setShader(getSweepGradient(canvas));
        // -90 puts the start of the arc at twelve o'clock, and progressAngle is positive, so the
        // arc sweeps clockwise.
        canvas.drawArc(getProgressLocation(canvas), -90, progressAngle, false, progressPaint);
        //尾部小圆圈
        if (mIsCircleProgressVisible) {
            canvas.drawArc(getCircleLocation(canvas), 0, 360, true, circlePaint);
        }
    }

    private RectF getProgressLocation(Canvas canvas) {
        if (progressRectF == null) {
            // Inset by half the dot width on every side so the dot, centred on the ring line, is
            // not clipped at the view edge.
            progressRectF = new RectF(circleWidth / 2, circleWidth / 2, canvas.getWidth() - circleWidth / 2, canvas.getHeight() - circleWidth / 2);
        }
        return progressRectF;
    }

    private RectF getBgLocation(Canvas canvas) {
        if (bgLocationRectF == null) {
            bgLocationRectF = new RectF(circleWidth / 2, circleWidth / 2, canvas.getWidth() - circleWidth / 2, canvas.getHeight() - circleWidth / 2);
        }
        return bgLocationRectF;
    }

    private RectF getCircleLocation(Canvas canvas) {
        // 只在第一次计算时确定圆圈的位置
        if (circleLocationRectF == null) {
            float position = positions[positions.length - 1];
            // Radius from the view centre to the ring line. Only the width is used, so the
            // geometry assumes a square view.
            float radius = (canvas.getWidth() - circleWidth) / 2f;
            double angle = Math.toRadians(position * 360);
            float x = (float) (radius * Math.cos(angle));
            float y = (float) (radius * Math.sin(angle));
            // The centre is (cw/2 + r + y, cw/2 + r - x), with the angle measured clockwise from
            // the top. For example, with width 100 and cw 8, r = 46: position 0 gives centre (50,
            // 4) at the top, and 0.25 gives (96, 50) at the right. The rect extends cw/2 each way
            // from that centre.
            circleLocationRectF = new RectF(circleWidth / 2 + radius + y - circleWidth / 2, circleWidth / 2 + radius - (x) - circleWidth / 2, circleWidth / 2 + radius + y + circleWidth / 2, circleWidth / 2 + radius - (x) + circleWidth / 2);
        }
        return circleLocationRectF;
    }

    //更新动画进度条位置
    private void setEndPosition(float position) {
        // With dim on, the first eighth of the filled span fades in from the transparent first
        // colour. For example, position 0.8 gives stops 0, 0.1, 0.8 and an angle of 288 degrees.
        float startPosition = mIsShowDim ? position / 8 : 0;
        positions[1] = startPosition;
        positions[2] = position;
        float angle = 360 * position;
        progressAngle = angle;
        // Forces getSweepGradient to rebuild with the new stops on the next draw.
        mSweepGradient = null;
    }

    private SweepGradient getSweepGradient(Canvas canvas) {
        if (mSweepGradient == null) {
            mSweepGradient = new SweepGradient(
                    canvas.getWidth() / 2,
                    canvas.getHeight() / 2,
                    mProgressColors,
                    positions);
            Matrix matrix = new Matrix();
            int rotate = -90;  //-90: 从正上方开始
            // Rotates the gradient around the centre so its zero stop lines up with the arc start
            // at the top.
            matrix.setRotate(rotate, canvas.getWidth() / 2, canvas.getHeight() / 2);
            mSweepGradient.setLocalMatrix(matrix);
        }
        return mSweepGradient;
    }

    public float getProgress() {
        return mProgress;
    }

    //进度条
    public void setProgressNoAnimation(float p) {
        // Stops any running animation first so its next tick does not overwrite the value set
        // here.
        checkAnimatorRunning();
        mProgress = p;
        setEndPosition(p);
        postInvalidate();
    }

    public void setProgress(float mProgress, long time) {
        checkAnimatorRunning();
        // Animates from the given value down to 0; the parameter shadows the field, which only the
        // update listener sets. The duration is in seconds, converted to milliseconds, and the
        // default accelerate-decelerate interpolator applies.
        mPreviousAnimator = ValueAnimator.ofFloat(mProgress, 0);
        mPreviousAnimator.setDuration(time * 1000)
                .start();
        mPreviousAnimator.addUpdateListener(new ProgressUpdateListener(this));
        // Fires the external callback when the animation runs to its end. A cancel through
        // checkAnimatorRunning does not reach it, because the listeners are removed before the
        // cancel.
        mPreviousAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (null != mOnAnimationListener)
                    mOnAnimationListener.onAnimationEnd();
            }
        });
    }

    private void checkAnimatorRunning() {
        if (mPreviousAnimator != null) {
            // Listeners go first because cancel() would otherwise report onAnimationEnd to them.
            mPreviousAnimator.removeAllListeners();
            if (mPreviousAnimator.isRunning()) {
                mPreviousAnimator.cancel();
            }
        }
    }

    public void setOnAnimationListener(OnAnimationListener listener) {
        mOnAnimationListener = listener;
    }

    private static class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        /**
         * Weak reference so a running animator does not keep the view alive.
         */
        private WeakReference<HeadlineCircleProgressView> wrContainer;

        private ProgressUpdateListener(HeadlineCircleProgressView container) {
            wrContainer = new WeakReference<HeadlineCircleProgressView>(container);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            HeadlineCircleProgressView circleProgressView = wrContainer.get();
            if (circleProgressView != null) {
                float value = (float) animation.getAnimatedValue();
                // Truncates to two decimals, so 0.4567 becomes 0.45. A redraw happens only when
                // this rounded value changes, while setEndPosition still gets the exact value.
                float pValue = ((int) (value * 100)) / 100f;
                if (circleProgressView.mProgress != pValue) {
                    circleProgressView.setEndPosition(value);
                    circleProgressView.postInvalidate();
                }
                // Stored on every tick, so getProgress reports the truncated value.
                circleProgressView.mProgress = pValue;
            }
        }
    }

    public interface OnAnimationListener {
        void onAnimationEnd();
    }
}
