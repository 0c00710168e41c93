/*
 * Rocks the picture endlessly between 30 and -30 degrees with an ObjectAnimator; it never calls
 * startDuration, and clearAnimation cancels the animator before the base class clears.
 */
package cn.com.dalsano.zalrivik.norvarex.view.pic.live;

import android.content.Context;
import android.view.animation.Animation;

import android.animation.ObjectAnimator;

/**
 * 左右swap摇摆
 */
public class PicSwapView extends PicDefaultView {

    private ObjectAnimator mRotateAnimation;

    public PicSwapView(Context context) {
        super(context);
    }

    @Override
    public void startAnimation() {
        mRotateAnimation = ObjectAnimator.ofFloat(mImageView, "rotation", 30, -30);
        mRotateAnimation.setDuration(1000);
        // Animation.INFINITE and Animation.REVERSE share their values with the ValueAnimator
        // constants, so each 1000 ms swing reverses forever.
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setRepeatMode(Animation.REVERSE);
        mRotateAnimation.start();
    }

    @Override
    public void clearAnimation() {
        if (mRotateAnimation != null) {
            mRotateAnimation.cancel();
        }
        super.clearAnimation();
    }
}
