package cn.com.dalsano.zalrivik.norvarex.view.pic.live;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

/**
 * 图片水波纹: the picture pulses outwards and back, like a ripple, while it is shown.
 */
public class PicRippleView extends PicDefaultView {

    private ObjectAnimator mRippleAnimation;

    public PicRippleView(Context context) {
        super(context);
    }

    @Override
    public void startAnimation() {
        mImageView.setVisibility(View.VISIBLE);
        mRippleAnimation = ObjectAnimator.ofPropertyValuesHolder(mImageView,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.15f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.15f),
                PropertyValuesHolder.ofFloat("alpha", 1f, 0.7f));
        mRippleAnimation.setDuration(800);
        mRippleAnimation.setRepeatCount(Animation.INFINITE);
        mRippleAnimation.setRepeatMode(Animation.REVERSE);
        mRippleAnimation.start();
        startDuration();
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        if (mRippleAnimation != null) {
            mRippleAnimation.cancel();
        }
    }
}
