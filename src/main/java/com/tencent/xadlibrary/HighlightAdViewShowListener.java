/*
 * Animation listener that prepares the target view as its animation starts, so the first frame
 * already shows the starting state.
 */
package com.tencent.xadlibrary;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class HighlightAdViewShowListener extends AnimatorListenerAdapter {
    final HighlightAdView owner;
    final View target;
    final int startX;

    HighlightAdViewShowListener(HighlightAdView owner, View view, int startX) {
        this.owner = owner;
        this.target = view;
        this.startX = startX;
    }

    public final void onAnimationStart(Animator animator) {
        super.onAnimationStart(animator);
        // Position and half scale are set before visibility (0 is View.VISIBLE), so no frame shows
        // the old place or size.
        this.target.setX((float) this.startX);
        this.target.setScaleY(0.5f);
        this.target.setScaleX(0.5f);
        this.target.setVisibility(0);
        this.target.invalidate();
    }
}
