/*
 * Tag variant that fades the logo in before the title appears, using the default layouts.
 */
package cn.com.dalsano.zalrivik.norvarex.view.pic.manguo;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import cn.com.norvarex.common.interfaces.AnimationEndListener;

/**
 * 图片Tag - 渐入渐出
 */

public class PicFadeInOutAnimationTagView extends PicDefaultTagView {
    public PicFadeInOutAnimationTagView(Context context) {
        super(context);
    }

    @Override
    public void startAnimation(final boolean isLeft) {
        fadeIn(isLeft);
    }

    private void fadeIn(final boolean loadLeft) {

        // Fades the logo from 0 to full opacity over 2000 ms; the base reveal waits for the fade
        // to end.
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(2000);
        animation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                PicFadeInOutAnimationTagView.super.startAnimation(loadLeft);
            }
        });
        mLogImgView.startAnimation(animation);
    }
}
