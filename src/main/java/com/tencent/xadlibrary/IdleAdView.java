/*
 * Ad layout that slides in horizontally from the side its position ratio selects, pulses two glow
 * images while shown, and slides back out on the same side. slideIn and slideOut both cancel and
 * strip the shared slideInSet and pulseSet first, so those sets must exist before either method is
 * called. Each method then replaces slideInSet with a new set for its own slide. A touch release
 * is reported as a close tap when it lands near the close button, and otherwise as an ad tap with
 * the press and release points.
 */
package com.tencent.xadlibrary;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

class IdleAdView extends AdaptiveLayout {
    ConstraintLayout container;
    ImageView closeView;
    ImageView glowLeft;
    ImageView glowRight;
    LightImageView lightImage;
    AnimatorSet slideInSet;
    AnimatorSet pulseSet;
    TextView titleView;
    TextView subtitleView;
    TextView ctaView;
    IdleTouchListener touchListener;
    private int downX;
    private int downY;
    private int upX;
    private int upY;
    float previousRatio;
    /**
     * positionRatio above 0.5 selects the right-hand path in both slides; the initial -1 falls to
     * the left-hand path.
     */
    float positionRatio;

    public IdleAdView(Context context) {
        super(context);
        downX = -999;
        downY = -999;
        upX = -999;
        upY = -999;
        previousRatio = -1.0f;
        positionRatio = -1.0f;
    }

    public IdleAdView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        downX = -999;
        downY = -999;
        upX = -999;
        upY = -999;
        previousRatio = -1.0f;
        positionRatio = -1.0f;
    }

    public IdleAdView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        downX = -999;
        downY = -999;
        upX = -999;
        upY = -999;
        previousRatio = -1.0f;
        positionRatio = -1.0f;
    }

    interface IdleTouchListener {
        void onAdTouched(int downX, int downY, int upX, int upY, int width, int height);

        void onCloseTapped();
    }

    interface SlideOutListener {
        void onSlideOutCancel();

        void onSlideOutEnd();
    }

    /**
     * If a slide-out is still running, cancelling slideInSet cancels it and runs its cancel
     * callback, so the listener hears onSlideOutCancel and the view is recycled before this
     * slide-in begins.
     */
    final void slideIn() {
        this.slideInSet.cancel();
        this.pulseSet.cancel();
        this.slideInSet.removeAllListeners();
        this.pulseSet.removeAllListeners();
        // Offsets come from the parent's width, so without a parent nothing starts and both sets
        // stay cancelled.
        View view = (View) getParent();
        if (view != null) {
            float startX = (float) view.getWidth();
            ObjectAnimator slideAnimator;
            // Right side: the view starts one full parent width to the right, for example 1080 px
            // for a 1080-wide parent, and slides to 0 over 500 ms.
            if (this.positionRatio > 0.5f) {
                slideAnimator = ObjectAnimator.ofFloat(this, "translationX", new float[]{startX, 0.0f}).setDuration(500);
                new StringBuilder(" set x from ").append(startX).append(" to 0");
            } else {
                // Left side: the start shifts left by getLayoutWidth() plus the ratio's share of
                // the parent width; for example, ratio 0.2, parent 1080 and layout width 300 give
                // -300 - 216 = -516.
                startX = -getLayoutWidth() - startX * this.positionRatio;
                slideAnimator = ObjectAnimator.ofFloat(this, "translationX", new float[]{startX, 0.0f}).setDuration(500);
                new StringBuilder(" set x from ").append(startX).append(" to 0");
            }
            // Captured as an int for the start callback, which reapplies the offset and only then
            // makes the view visible, so no frame shows it at its resting place.
            final int startTranslation = (int) startX;
            final ObjectAnimator objectAnimator = slideAnimator;
            slideAnimator.addListener(new AnimatorListenerAdapter() {
                public final void onAnimationStart(Animator animator) {
                    super.onAnimationStart(animator);
                    IdleAdView.this.setTranslationX((float) startTranslation);
                    IdleAdView.this.setVisibility(0);
                    IdleAdView.this.invalidate();
                }

                public final void onAnimationCancel(Animator animator) {
                    super.onAnimationCancel(animator);
                    // Both the cancel and the end paths detach this listener, so a finished
                    // animator keeps no reference to it.
                    objectAnimator.removeAllListeners();
                }

                public final void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    objectAnimator.removeAllListeners();
                }
            });
            this.slideInSet = new AnimatorSet();
            this.slideInSet.play(objectAnimator);
            // This interpolator swings briefly against the travel direction, overshoots the
            // resting place and then settles back.
            this.slideInSet.setInterpolator(new AnticipateOvershootInterpolator());
            this.slideInSet.start();
            this.pulseSet.cancel();
            ObjectAnimator leftPulse = ObjectAnimator.ofFloat(this.glowLeft, "alpha", new float[]{0.0f, 1.0f}).setDuration(1500);
            ObjectAnimator rightPulse = ObjectAnimator.ofFloat(this.glowRight, "alpha", new float[]{0.0f, 1.0f}).setDuration(1500);
            // Repeat count -1 is ValueAnimator.INFINITE and mode 2 is REVERSE, so each glow fades
            // in over 1.5 s and out again, repeating until the next slide cancels pulseSet.
            leftPulse.setRepeatCount(-1);
            leftPulse.setRepeatMode(2);
            rightPulse.setRepeatCount(-1);
            rightPulse.setRepeatMode(2);
            this.pulseSet.play(leftPulse).with(rightPulse);
            this.pulseSet.setInterpolator(new AccelerateDecelerateInterpolator());
            this.pulseSet.start();
        }
    }

    /**
     * Exit distances mirror each other. With ratio 0.8, parent 1080 and layout width 300, the view
     * goes (0.2 × 1080) + 300 = 516 px right; with ratio 0.2 it goes -(1080 × 0.2) - 300 = -516 px
     * left, over 300 ms.
     */
    final void slideOut(final SlideOutListener slideOutListener) {
        this.slideInSet.cancel();
        this.pulseSet.cancel();
        this.slideInSet.removeAllListeners();
        this.pulseSet.removeAllListeners();
        View view = (View) getParent();
        if (view != null) {
            final ObjectAnimator slideAnimator;
            final int width = view.getWidth();
            if (this.positionRatio > 0.5f) {
                slideAnimator = ObjectAnimator.ofFloat(this, "translationX", new float[]{0.0f, ((1.0f - this.positionRatio) * ((float) width)) + ((float) getLayoutWidth())}).setDuration(300);
            } else {
                slideAnimator = ObjectAnimator.ofFloat(this, "translationX", new float[]{0.0f, ((-((float) width)) * this.positionRatio) - ((float) getLayoutWidth())}).setDuration(300);
            }
            slideAnimator.addListener(new AnimatorListenerAdapter() {
                public final void onAnimationStart(Animator animator) {
                    super.onAnimationStart(animator);
                    // Starting from translation 0 and visible means an interrupted slide-in cannot
                    // leave the exit beginning part-way.
                    setTranslationX(0.0f);
                    setVisibility(0);
                    invalidate();
                }

                public final void onAnimationCancel(Animator animator) {
                    super.onAnimationCancel(animator);
                    // The listener may be null; either way the view is recycled after a cancel,
                    // just as after a normal end.
                    if (slideOutListener != null) {
                        slideOutListener.onSlideOutCancel();
                    }
                    slideAnimator.removeAllListeners();
                    recycle();
                }

                public final void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    if (slideOutListener != null) {
                        slideOutListener.onSlideOutEnd();
                    }
                    slideAnimator.removeAllListeners();
                    recycle();
                }
            });
            this.slideInSet = new AnimatorSet();
            this.slideInSet.setInterpolator(new AccelerateDecelerateInterpolator());
            this.slideInSet.play(slideAnimator);
            this.slideInSet.start();
            // The shimmer stops as the slide-out starts, not when it ends.
            this.lightImage.stopAnimation();
        }
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case 0:
                this.downX = (int) motionEvent.getX();
                this.downY = (int) motionEvent.getY();
                break;
            case 1:
                performClick();
                this.upX = (int) motionEvent.getX();
                this.upY = (int) motionEvent.getY();
                if (this.touchListener != null) {
                    // Taps inside an enlarged area around the close button count as closing.
                    Rect rect = new Rect();
                    this.closeView.getGlobalVisibleRect(rect);
                    // Negative insets grow the rectangle by 80% of its size on each side, so a 40
                    // × 40 close button becomes 104 × 104.
                    rect.inset((int) (-rect.width() * 0.8), (int) (-rect.height() * 0.8));
                    // Raw coordinates are used because the rectangle is in global coordinates,
                    // unlike the view-local values kept in downX and upX.
                    if (rect.contains((int) motionEvent.getRawX(), (int) motionEvent.getRawY())) {
                        this.touchListener.onCloseTapped();
                    } else {
                        this.touchListener.onAdTouched(this.downX, this.downY, this.upX, this.upY, getWidth(), getHeight());
                    }
                }
                this.upX = -999;
                this.upY = -999;
                this.downX = -999;
                this.downY = -999;
                break;
            default:
                break;
        }
        return true;
    }

    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Called by both slide-out callbacks; afterwards touches are swallowed until a new
     * touchListener is assigned, and lightImage must already be bound.
     */
    public void recycle() {
        super.recycle();
        this.touchListener = null;
        this.lightImage.setBackgroundDrawable(null);
        this.lightImage.setImageDrawable(null);
        this.lightImage.stopAnimation();
    }
}
