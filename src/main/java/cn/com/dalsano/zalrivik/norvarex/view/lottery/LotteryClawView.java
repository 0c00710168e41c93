/*
 * Builds a small crane claw from four stacked images and plays one grab: the claw body drops 50dp
 * and rises again while the pole above it stretches in step, 700ms each way. The caller sets the
 * winner flag and close listener before calling startCatchDoll. When the flag is on, the claw is
 * enlarged and a doll image is attached to it at the lowest point, so the doll rides back up. When
 * the animator set ends, the listener is told and the doll is detached; clearAnimation stops every
 * running part.
 */
package cn.com.dalsano.zalrivik.norvarex.view.lottery;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.norvarex.common.interfaces.CloseCallback;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.utils.ResourceUtil;
import cn.com.norvarex.common.utils.UiUtils;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

public class LotteryClawView extends FrameLayout {
    private final Context mContext;
    private CloseCallback mOnCloseListener;
    private FrameLayout mBottomView;
    private ImageView mMiddleView;
    private ImageView mLineView;
    private NorvarexImageView mDollview;
    private boolean mSelfWinner;
    private AnimatorSet mAnimatorSet;
    private ObjectAnimator mDollAnimator;
    private ObjectAnimator mBottomTranslation;
    private ObjectAnimator mBottomScale;

    public void setOnCloseListener(CloseCallback onCloseListener) {
        this.mOnCloseListener = onCloseListener;
    }

    /**
     * Children are added in this order so later ones draw on top: head image, pole, side line,
     * then the moving claw body.
     */
    public LotteryClawView(Context context) {
        super(context);
        this.mContext = context;
        addTopView();
        addMiddleView();
        addLineView();
        addBottomView();
    }

    /**
     * The claw body is a FrameLayout rather than an image so a doll can be added inside it and
     * follow its translation and scale.
     */
    private void addBottomView() {
        this.mBottomView = new FrameLayout(mContext);
        int bottomW = UiUtils.dpToPx(mContext, 24);
        int bottomH = UiUtils.dpToPx(mContext, 25);
        LayoutParams layoutParams = new LayoutParams(bottomW, bottomH, Gravity.CENTER_HORIZONTAL);
        layoutParams.topMargin = UiUtils.dpToPx(mContext, 11);

        addView(mBottomView, layoutParams);
        mBottomView.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "norvarex_live_crane_lotteryl_claw"));
    }

    private void addLineView() {
        this.mLineView = new ImageView(mContext);
        FrameLayout.LayoutParams layoutParams = new LayoutParams(UiUtils.dpToPx(mContext, 18), UiUtils.dpToPx(mContext, 10), Gravity.END);
        layoutParams.topMargin = UiUtils.dpToPx(mContext, 7);
        addView(mLineView, layoutParams);
        mLineView.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "norvarex_live_crane_lottery_boll_line"));
    }

    private void addMiddleView() {
        this.mMiddleView = new ImageView(mContext);

        int middleW = UiUtils.dpToPx(mContext, 5);
        int middleH = UiUtils.dpToPx(mContext, 12);
        LayoutParams layoutParams = new LayoutParams(middleW, middleH, Gravity.CENTER_HORIZONTAL);
        layoutParams.topMargin = UiUtils.dpToPx(mContext, 6);
        addView(mMiddleView, layoutParams);
        mMiddleView.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "norvarex_live_crane_lottery_boll_pole"));
    }

    private void addTopView() {
        ImageView topImgView = new ImageView(mContext);
        topImgView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams layoutParams = new LayoutParams(UiUtils.dpToPx(mContext, 36), UiUtils.dpToPx(mContext, 14));
        addView(topImgView, layoutParams);
        topImgView.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "norvarex_live_crane_lottery_boll_head"));
    }


    /**
     * The winner branch is chosen once here from mSelfWinner, so setSelfWinner must come first.
     * Each call builds new animators and overwrites the fields, so clearAnimation only reaches
     * those of the latest call.
     */
    public void startCatchDoll() {
        final Context context = mContext;
        mBottomTranslation = ObjectAnimator.ofFloat(mBottomView, "translationY", 0, UiUtils.dpToPx(context, 50));
        mBottomTranslation.setDuration(700L);
        mBottomTranslation.setRepeatCount(1);
        // Mode 2 is ValueAnimator.REVERSE: with one repeat the claw goes down 50dp in 700ms and
        // comes back in another 700ms, 1400ms in all.
        mBottomTranslation.setRepeatMode(2);
        if (mSelfWinner) {
            mBottomView.setScaleX(1.2f);
            mBottomView.setScaleY(1.2f);
            final float dollThreshold = UiUtils.dpToPx(context, 50) - 1;
            mBottomTranslation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // This runs every frame of both passes. The parent check treats a doll
                    // detached at the end of an earlier grab as absent, so each winning grab
                    // attaches a new one.
                    float value = (float) animation.getAnimatedValue("translationY");
                    // The first frame within 1 px of the lowest point adds the doll, once.
                    if (value >= dollThreshold && (mDollview == null || mDollview.getParent() == null)) {
                        addDollView();
                    }
                }
            });
        }

        mBottomScale = ObjectAnimator.ofFloat(mBottomView, "scale", 0, 1.3f);
        mBottomScale.setDuration(200L);

        // Both animators start at once and the set ends with the longer translation, after 1400ms,
        // so the close callback waits for the claw to return.
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(mBottomTranslation, mBottomScale);
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cancelling a running set also ends it, so this also runs after clearAnimation.
                if (mOnCloseListener != null) {
                    mOnCloseListener.onClose();
                }
                // Detaching the doll lets the parent check in the update listener attach one again
                // on the next winning grab.
                mBottomView.removeView(mDollview);
            }
        });
        mAnimatorSet.start();

        // The pole keeps its width and stretches to 12 times its height, pivoting at 14% of its
        // own height, so a 12dp pole appears about 144dp tall at full stretch. Its 700ms and one
        // reversed repeat match the claw's drop and rise.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1, 1, 12, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.14f);
        scaleAnimation.setDuration(700);
        scaleAnimation.setRepeatCount(1);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        mMiddleView.startAnimation(scaleAnimation);
    }


    private void addDollView() {
        mDollview = new NorvarexImageView(mContext);
        mDollview.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
        mDollview.setLayoutParams(layoutParams);
        mDollview.loadImage("http://cdn.example/images/android/live_crane_lottery_doll2.png");
        mBottomView.addView(mDollview, layoutParams);
    }


    /**
     * @return 娃娃向上移动的动画
     */
    private Animation getDollViewTranslation() {
        TranslateAnimation ta = new TranslateAnimation(0, 0f, 0, -UiUtils.dpToPx(mContext, 54));
        ta.setDuration(700);
        ta.setFillAfter(true);
        return ta;
    }

    /**
     * Fields are null before the first startCatchDoll and are skipped.
     */
    @Override
    public void clearAnimation() {
        super.clearAnimation();
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }
        if (mDollAnimator != null) {
            mDollAnimator.cancel();
        }
        if (mBottomTranslation != null) {
            mBottomTranslation.cancel();
        }
        if (mBottomScale != null) {
            mBottomScale.cancel();
        }
        mBottomView.clearAnimation();
        mMiddleView.clearAnimation();
    }

    /**
     * Read only when startCatchDoll builds its animators, so changing it mid-grab does not affect
     * the running grab.
     */
    public void setSelfWinner(boolean selfWinner) {
        mSelfWinner = selfWinner;
    }
}
