/*
 * Animation listener that, once its animation ends, returns the target view to translation 0,
 * shrinks it to zero scale and hides it.
 */
package com.tencent.xadlibrary;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class HighlightAdViewHideListener extends AnimatorListenerAdapter {
    final HighlightAdView owner;
    final View target;

    HighlightAdViewHideListener(HighlightAdView owner, View view) {
        this.owner = owner;
        this.target = view;
    }

    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        this.target.setTranslationX(0.0f);
        this.target.setScaleX(0.0f);
        this.target.setScaleY(0.0f);
        // 8 is View.GONE, so the hidden view also gives up its layout space.
        this.target.setVisibility(8);
    }
}
