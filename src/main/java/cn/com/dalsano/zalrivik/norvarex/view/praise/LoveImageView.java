/*
 * An ImageView that plays one floating-heart animation. It fades and scales in over 500 ms, then
 * drifts along a random cubic Bezier path toward the parent's top for 2000 ms while fading out.
 * Callers chain buildParams, bindParentSize and buildLoveAnimationListener before showLove,
 * because the path is computed from the heart and parent sizes when showLove runs. When the whole
 * sequence ends, the listener receives this view.
 */
package cn.com.dalsano.zalrivik.norvarex.view.praise;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

import java.util.Random;

public class LoveImageView extends ImageView {
    private Random random = new Random();
    private FrameLayout.LayoutParams loveParams;
    private LoveDrawableFactory loveDrawableFactory;
    private Context context;
    private int parentWidth;
    private int parentHeight;
    private Animator loveAnimator;
    private InterpolatorFactory interpolatorFactory;
    private int width;
    private int height;
    private LoveAnimationListener loveAnimationListener;
    /**
     * SHOW_RIGHT starts the heart near the parent's right edge; any other value takes the
     * left-edge branch.
     */
    private int direction = SHOW_RIGHT;
    protected static final int SHOW_RIGHT = 0;
    protected static final int SHOW_LEFT = 1;

    public LoveImageView(Context context) {
        super(context);
        this.context = context;
        this.loveDrawableFactory = new LoveDrawableFactory(context);
        interpolatorFactory = new InterpolatorFactory();
    }


    public void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * Must run before showLove, because width and height feed the start point and getPointF. The
     * height must exceed 10 or nextInt in getPointF throws.
     */
    protected LoveImageView buildParams(FrameLayout.LayoutParams loveParams) {
        this.loveParams = loveParams;
        width = loveParams.width;
        height = loveParams.height;
        setLayoutParams(loveParams);
        setImageDrawable(loveDrawableFactory.getLoveDrawable());
        return this;
    }

    protected LoveImageView buildLoveAnimationListener(LoveAnimationListener loveAnimationListener) {
        this.loveAnimationListener = loveAnimationListener;
        return this;
    }

    /**
     * parentWidth must be positive and not 100, since it reaches nextInt both directly and as
     * |parentWidth - 100|.
     */
    protected LoveImageView bindParentSize(int width, int height) {
        this.parentWidth = width;
        this.parentHeight = height;
        return this;
    }

    protected void showLove() {
        loveAnimator = getAnimator();
        // The listener is attached before start so the end callback of this run is caught.
        loveAnimator.addListener(new AnimEndListener(this));
        loveAnimator.start();
    }

    /**
     * 三阶贝塞尔曲线
     */
    private ValueAnimator getBezierValueAnimator() {
        // getPointF(2) halves its random y, so the first control point lies at most half as far
        // down as the second.
        BezierEvaluator evaluator = new BezierEvaluator(getPointF(2), getPointF(1));

        //初始的起点
        float startX;
        if (direction == SHOW_RIGHT) {
            // With parentWidth 1080 and width 100: 1080 - 50 - 40 = 990.
            startX = parentWidth - width / 2 - 40;
        } else {
            startX = width / 2;
        }
        // BezierListenr applies these as translations, so they are offsets from the view's
        // laid-out position.
        float startY = parentHeight - height - 40;
        PointF startPointF = new PointF(startX, startY);

        //终点
        float endX = random.nextInt(parentWidth);
        float endY = 0;
        PointF endPointF = new PointF(endX, endY);

        //动画的路线
        ValueAnimator bezierAnimator = ValueAnimator.ofObject(evaluator, startPointF, endPointF);
        bezierAnimator.addUpdateListener(new BezierListenr(this));
        bezierAnimator.setTarget(this);
        bezierAnimator.setDuration(2000);

        return bezierAnimator;
    }

    private Animator getAnimator() {
        //进场动效
        AnimatorSet enterAnimtor = getEnterAnimtor();

        //退场动画
        ValueAnimator bezierValueAnimator = getBezierValueAnimator();

        //动画集合
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(enterAnimtor);
        // The enter animation runs first, then the Bezier drift. The set's interpolator is applied
        // to each child animation.
        animatorSet.playSequentially(enterAnimtor, bezierValueAnimator);
        animatorSet.setInterpolator(interpolatorFactory.getInterpolator());
        animatorSet.setTarget(this);
        return animatorSet;
    }

    private AnimatorSet getEnterAnimtor() {
        //透明度变化
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 0.2f, 1.0f);
        //X轴缩放
        ObjectAnimator animator12 = ObjectAnimator.ofFloat(this, "scaleX", 0.2f, 1.0f);
        //Y轴缩放
        ObjectAnimator animator13 = ObjectAnimator.ofFloat(this, "scaleY", 0.2f, 1.0f);

        //第一阶段
        AnimatorSet set1 = new AnimatorSet();
        // Over these 500 ms, alpha and both scales go from 0.2 to 1.0 together.
        set1.setDuration(500);
        set1.setInterpolator(new LinearInterpolator());
        set1.playTogether(alpha, animator12, animator13);
        set1.setTarget(this);
        return set1;
    }

    private PointF getPointF(int scale) {
        // x is drawn from [0, |parentWidth - 100|); with parentWidth 1080 that is [0, 980).
        int thrity = 100;
        PointF pointF = new PointF();
        //在父布局宽度范围内随机取x
        pointF.x = (random.nextInt(Math.abs(parentWidth - thrity)));
        //在爱心高度范围内随机取y
        pointF.y = (random.nextInt(height - 10)) / scale;
        return pointF;
    }

    private class BezierListenr implements ValueAnimator.AnimatorUpdateListener {

        private View target;

        public BezierListenr(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            //获取当前点的坐标值
            PointF pointF = (PointF) animation.getAnimatedValue();
            // The point becomes a translation, not a layout position. Alpha is set to 1 minus the
            // interpolated fraction, so the heart fades from fully opaque to invisible during the
            // drift.
            target.setTranslationX(pointF.x);
            target.setTranslationY(pointF.y);
            target.setAlpha(1.0f - animation.getAnimatedFraction());
        }
    }

    private class AnimEndListener extends AnimatorListenerAdapter {
        private View target;

        public AnimEndListener(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // With no listener set, the end of the animation goes unreported.
            if (loveAnimationListener != null) {
                loveAnimationListener.onAnimationEnd(target);
            }
        }
    }

    /**
     * 动画监听
     */
    protected interface LoveAnimationListener {
        void onAnimationEnd(View loveImageView);
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        // Cancelling a started Animator also fires onAnimationEnd, so AnimEndListener still
        // reports this view to the listener.
        if (loveAnimator != null) {
            loveAnimator.cancel();
        }
    }
}
