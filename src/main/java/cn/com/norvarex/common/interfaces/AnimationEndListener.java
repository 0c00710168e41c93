package cn.com.norvarex.common.interfaces;

import android.view.animation.Animation;

/**
 * A view animation listener for callers that want only some of its calls.
 */
public abstract class AnimationEndListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
