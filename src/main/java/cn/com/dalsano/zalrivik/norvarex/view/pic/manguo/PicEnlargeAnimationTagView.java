/*
 * Tag variant that grows the logo from nothing before the title appears, using the default
 * layouts.
 */
package cn.com.dalsano.zalrivik.norvarex.view.pic.manguo;

import android.content.Context;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import cn.com.norvarex.common.interfaces.AnimationEndListener;

/**
 * 图片Tag - 放大
 */

public class PicEnlargeAnimationTagView extends PicDefaultTagView {

    public PicEnlargeAnimationTagView(Context context) {
        super(context);
    }

    @Override
    public void startAnimation(final boolean isLeft) {
        enlarge(isLeft);
    }

    private void enlarge(final boolean loadLeft) {
        // Scales the logo from 0 to full size around its centre over 500 ms with ease-in-out.
        // fillAfter holds the full size, and the base reveal starts only when the scale ends, so
        // each setLocation call replays it.
        ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(500);
        animation.setFillAfter(true);
        animation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                PicEnlargeAnimationTagView.super.startAnimation(loadLeft);
            }
        });
        mLogImgView.startAnimation(animation);
    }
}
