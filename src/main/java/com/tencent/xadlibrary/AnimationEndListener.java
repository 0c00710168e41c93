/*
 * Destroys the landing view once its closing animation ends; close attaches it to the slide-out
 * animation, and start and repeat events are ignored.
 */
package com.tencent.xadlibrary;

import android.view.animation.Animation;

final class AnimationEndListener implements Animation.AnimationListener {

    AdLandingView landingView;
    AnimationEndListener(AdLandingView transView) {
        landingView = transView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        landingView.destroy();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {}
}
