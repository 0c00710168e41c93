/*
 * Shows the picture by growing it from nothing to full size about its centre, then calls the
 * inherited startDuration once the growth ends; clearAnimation cancels the scale after the base
 * class clears its own state.
 */
package cn.com.dalsano.zalrivik.norvarex.view.pic.live;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import cn.com.norvarex.common.interfaces.AnimationEndListener;

/**
 * 图片放大
 */
public class PicEnlargeView extends PicDefaultView {

    /**
     * Kept so clearAnimation can cancel the scale; it stays null until startAnimation runs, hence
     * the null check.
     */
    private ScaleAnimation mScaleAnimation;

    public PicEnlargeView(Context context) {
        super(context);
    }

    @Override
    public void startAnimation() {
        mImageView.setVisibility(View.VISIBLE);
        // Both axes go from 0 to 1 with pivots at 0.5 of the view's own size, so the image grows
        // outward from its centre.
        mScaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mScaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        mScaleAnimation.setDuration(2500);
        mScaleAnimation.setFillAfter(true);
        mScaleAnimation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                startDuration();
            }
        });
        mImageView.startAnimation(mScaleAnimation);
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        if (mScaleAnimation != null) {
            mScaleAnimation.cancel();
        }
    }
}
