/*
 * Animation listener that, when its animation ends, moves the target so its left edge sits at x 0
 * in the parent's coordinates, whatever translation the animation left behind.
 */
package com.tencent.xadlibrary;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class HighlightAdViewResetListener extends AnimatorListenerAdapter {
    final HighlightAdView owner;
    final View target;

    HighlightAdViewResetListener(HighlightAdView owner, View view) {
        this.owner = owner;
        this.target = view;
    }

    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        this.target.setX(0.0f);
    }
}
