package cn.com.dalsano.zalrivik.norvarex.view.pic.live;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import cn.com.norvarex.common.interfaces.AnimationEndListener;

/**
 * 图片跳入
 */
public class PicBounceView extends PicDefaultView {

    private TranslateAnimation mBounceAnimation;

    public PicBounceView(Context context) {
        super(context);
    }

    @Override
    public void startAnimation() {
        mImageView.setVisibility(View.VISIBLE);
        // Jumps between half its height below and half above, three one-second passes; the
        // display countdown starts when they end.
        mBounceAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, -0.5f);
        mBounceAnimation.setRepeatCount(2);
        mBounceAnimation.setRepeatMode(Animation.REVERSE);
        mBounceAnimation.setDuration(1000);
        mBounceAnimation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                startDuration();
            }
        });
        mImageView.startAnimation(mBounceAnimation);
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        if (mBounceAnimation != null) {
            mBounceAnimation.cancel();
        }
    }
}
