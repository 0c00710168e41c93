/*
 * Draws a circular progress ring. It has a full background circle, a sweep-gradient arc that
 * starts at twelve o'clock and runs clockwise, and an optional dot at the arc's end. setProgress
 * animates a fraction from 0 to the target over one second. Each animator update stores the value
 * in mProgress, rewrites the gradient stops and sweep angle in setEndPosition, and posts a redraw.
 * onDraw then rebuilds the shader and all three rectangles from the canvas size, so drawing reads
 * only the state that setEndPosition left behind.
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

import tv.panda.hudong.library.utils.Utils;

public class CircleProgressView extends View {
    private float circleWidth = 0;// 进度条点点的直径
    private static final long animationTime = 1000;// 进度条的动画时间
    private static final float circleWidthInDp = 8;
    private static final float widthInDp = 2;//进度条的宽度
    private Paint progressPaint;//进度条画笔
    private Paint bgPaint;//进度条背景画笔
    private Paint circlePaint;//进度条的点的画笔
    private String bgColor = "#DDDDDD";//进度条背景颜色
    private boolean isProgressVisible = true;

    private boolean mIsCircleProgressVisible = true; // 进度条是否有亮点
    private boolean mIsShowDim = true; //进度条渐变处是否变为全透明

    private int[] mProgressColors = {Color.parseColor("#00F28C36"),Color.parseColor("#FFF28C36"),Color.parseColor("#FFFFD50B")};
    /**
     * Gradient stops, one for each entry of mProgressColors, each a fraction of a full turn from
     * the top; index 2 also holds the current progress fraction that getCircleLocation reads to
     * place the dot.
     */
    private float[] positions = {0f,0f,0f};

    private float progressAngle = 0.0f;

    private float mProgress;
    private OnAnimationListener mOnAnimationListener;
    private ValueAnimator mAnimator;

    private Matrix mMatrix;

    // progress arc area
    private RectF progressRectF;
    // background circle area
    private RectF bgLocationRectF;
    // end position arc
    private RectF circleLocationRectF;

    public interface OnAnimationListener{
        void onAnimationEnd();
    }

    public CircleProgressView(Context context) {
        super(context);
        init(context);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        float width = Utils.d2p(context, widthInDp);
        progressPaint = new Paint();
        //设置进度的宽度
        progressPaint.setStrokeWidth(width);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);

        bgPaint = new Paint();
        bgPaint.setColor(Color.parseColor(bgColor));
        //设置进度的宽度
        bgPaint.setStrokeWidth(width);
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.STROKE);

        circlePaint = new Paint();
        circleWidth = Utils.d2p(context, circleWidthInDp);
        circlePaint.setColor(0xffFFD50B);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
    }

    public void setBackgroundProgressColor(String color) {
        // Null or empty strings are ignored; any other value goes to Color.parseColor, which
        // throws IllegalArgumentException on a string it cannot parse.
        if (!TextUtils.isEmpty(color)) {
            bgColor = color;
            if (bgPaint != null) {
                bgPaint.setColor(Color.parseColor(bgColor));
            }
            invalidate();
        }
    }

    public void setProgressVisible(boolean visible) {
        isProgressVisible = visible;
        invalidate();
    }

    /** 设置进度条小圆点是否显示 */
    public void setCircleProgressVisible(boolean visible) {
        mIsCircleProgressVisible = visible;
        invalidate();
    }

    /**
     * 设置进度的渐变颜色
     */
    public void setProgressColors(int[] color) {
        // The array must hold three colors to match positions, because SweepGradient throws when
        // the colors and positions arrays differ in length.
        mProgressColors = color;
        invalidate();
    }

    /**
     * 设置进度起始结束的颜色透明度
     */
    public void setShowDim(boolean isShowDim){
        // No redraw is requested here; setEndPosition reads the flag, so the change appears once
        // the next setProgress animation updates.
        this.mIsShowDim = isShowDim;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isProgressVisible) {
            // Background first, then the progress arc over it, then the dot on top; the shader is
            // rebuilt on each draw so it follows the current stops and canvas size.
            canvas.drawArc(getBgLocation(canvas), 0, 360, false, bgPaint); //背景
            progressPaint.setShader(getSweepGradient(canvas));
            //动画旋转要改变的角度
            canvas.drawArc(getProgressLocation(canvas), -90, progressAngle, false, progressPaint); //进度
            if (mIsCircleProgressVisible) {
                canvas.drawArc(getCircleLocation(canvas), 0, 360, true, circlePaint); //当前位置
            }
        }
    }

    private RectF getProgressLocation(Canvas canvas) {
        // Updated from the current canvas size on each draw. It is inset by half the dot
        // diameter so the dot stays inside the bounds at any angle.
        if (progressRectF == null) {
            progressRectF = new RectF();
        }
        progressRectF.set(
                circleWidth / 2,
                circleWidth / 2,
                canvas.getWidth() - circleWidth / 2,
                canvas.getHeight() - circleWidth / 2);
        return progressRectF;
    }
    private RectF getBgLocation(Canvas canvas) {
        if (bgLocationRectF == null) {
            bgLocationRectF = new RectF();
        }
        bgLocationRectF.set(
                circleWidth / 2,
                circleWidth / 2,
                canvas.getWidth() - circleWidth / 2,
                canvas.getHeight() - circleWidth / 2);
        return bgLocationRectF;
    }

    /**
     * 结束点区域
     */
    private RectF getCircleLocation(Canvas canvas) {
        // Updated on each draw, using positions[2] as it is at that moment.
        if (circleLocationRectF == null) {
            circleLocationRectF = new RectF();
        }
        // end position of the progress
        float progress = positions[positions.length - 1];
        // 半径
        float r = (canvas.getWidth() - circleWidth) / 2;
        // 计算过的角度
        float passedDegree = progress * 360.0f;
        // The angle is measured clockwise from twelve o'clock, so x moves by sin and y by -cos.
        // For progress 0.25 the angle is 90 degrees, sx = 0 and sy = r, so the dot centers at
        // (center + r, center), the three o'clock point where a 90-degree arc from -90 ends.
        float sx = (float) (Math.cos(Math.toRadians(passedDegree)) * r);
        float sy = (float) (Math.sin(Math.toRadians(passedDegree)) * r);
        // A square with side circleWidth centered on that point, filled as a full arc, so it draws
        // a round dot.
        circleLocationRectF.set(
                (circleWidth / 2 + r) + sy - circleWidth / 2,
                (circleWidth / 2 + r) - sx - circleWidth / 2,
                ((circleWidth / 2 + r) + sy) + circleWidth / 2,
                (r + circleWidth / 2) - sx + circleWidth / 2);
        return circleLocationRectF;
    }

    /**
     * With dim on, the opaque color starts at one eighth of the progress, leaving a fade from
     * transparent at the start. For example, progress 0.8 gives stops {0, 0.1, 0.8} and a
     * 288-degree sweep; with dim off the stops are {0, 0, 0.8}, so the fade has no length.
     */
    private void setEndPosition(float progress) {
        float mDimPosition = 0;
        if (mIsShowDim) {
            mDimPosition = progress / 8f;
        }
        positions[1] = mDimPosition;
        positions[2] = progress;
        progressAngle = 360f * progress;
    }

    //设置进度梯度
    private SweepGradient getSweepGradient(Canvas canvas) {
       SweepGradient sweepGradient = new SweepGradient(canvas.getWidth() / 2,
              canvas.getHeight() / 2, mProgressColors, positions);
        if (mMatrix == null) {
           mMatrix = new Matrix();
        } else {
            mMatrix.reset();
        }
        // SweepGradient starts at three o'clock; rotating it -90 degrees about the center moves
        // its start to twelve o'clock, in line with the arc's -90 start angle.
        mMatrix.setRotate(-90, canvas.getWidth() / 2, canvas.getHeight() / 2);
        sweepGradient.setLocalMatrix(mMatrix);
        return sweepGradient;
    }

    public float getProgress(){
        return mProgress;
    }
    //进度设置
    public void setProgress(float progress) {
        startAnimation(progress);
    }

    public void setOnAnimationListener(OnAnimationListener listener){
        mOnAnimationListener = listener;
    }

    private void startAnimation(float endValue) {
        // Listeners are removed before cancel, because cancel would otherwise deliver the replaced
        // animation's onAnimationEnd to mOnAnimationListener.
        if (mAnimator != null) {
            mAnimator.removeAllListeners();
            mAnimator.cancel();
        }
        // Each call restarts from 0, not from the current mProgress; the value is a fraction where
        // 1 is a full circle.
        ValueAnimator animator = ValueAnimator.ofFloat(0, endValue);
        mAnimator = animator;
        animator.setDuration(animationTime).start();
        animator.addUpdateListener(animation -> {
            mProgress = (float) animation.getAnimatedValue();
            setEndPosition(mProgress);
            postInvalidate();
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Fires once for each setProgress call whose animation ends without a newer call.
                if (mOnAnimationListener != null){
                    mOnAnimationListener.onAnimationEnd();
                }
            }
        });
    }
}
