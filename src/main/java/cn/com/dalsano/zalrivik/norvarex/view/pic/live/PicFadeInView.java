/*
 * Fades the picture in over 2500 ms and then calls the inherited startDuration; timeFinish fades
 * the whole view out and, when that fade ends, calls onFinish on the ad controller listener if one
 * is set.
 */
package cn.com.dalsano.zalrivik.norvarex.view.pic.live;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import cn.com.norvarex.common.interfaces.AnimationEndListener;

/**
 * 图标淡入淡出
 */
public class PicFadeInView extends PicDefaultView {

    public PicFadeInView(Context context) {
        super(context);
    }

    @Override
    public void startAnimation() {
        mImageView.setVisibility(View.VISIBLE);
        AlphaAnimation animation = new AlphaAnimation(0, 1.0f);
        animation.setDuration(2500);
        animation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                startDuration();
            }
        });
        mImageView.startAnimation(animation);
    }


    public void timeFinish() {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(2500);
        animation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (mAdsControllerListener != null) {
                    mAdsControllerListener.onFinish();
                }
            }
        });
        // This one-argument startAnimation is the View method on this view itself, not the
        // no-argument override, so the whole view fades rather than only mImageView.
        startAnimation(animation);
    }

    @Override
    public void clearAnimation() {
        // Plays the same 2500 ms fade-out as timeFinish but with no listener, so onFinish is not
        // called here.
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(2500);
        startAnimation(animation);
    }
}
