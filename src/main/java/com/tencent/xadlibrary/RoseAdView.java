/*
 * Ad layout showing a GIF image that flips in and out around its vertical axis. init must run
 * first. It binds roseImage from the inflated layout, which recycle and setDrawable use, and it
 * creates animatorSet, which both rotate methods cancel before building a fresh set. rotateOut
 * recycles the view whichever way its animation stops. Touch releases are reported as press and
 * release points plus the view size.
 */
package com.tencent.xadlibrary;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import pl.droidsonroids.gif.GifImageView;

public class RoseAdView extends AdaptiveLayout {
    private AnimatorSet animatorSet;
    private RoseTouchListener clickListener;
    private int downX = -999;
    private int downY = -999;
    /**
     * Only recycle uses it, stopping and freeing it when non-null.
     */
    pl.droidsonroids.gif.GifDrawable gifDrawable;
    GifImageView roseImage;
    private int upX = -999;
    private int upY = -999;
    float widthRatio = -1.0f;
    float heightRatio = -1.0f;

    public RoseAdView(Context context) {
        super(context);
    }

    public RoseAdView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public RoseAdView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    interface RoseTouchListener {
        void onAdTouched(int downX, int downY, int upX, int upY, int width, int height);
    }

    interface RotateOutListener {
        void onRotateOutCancel();

        void onRotateOutEnd();
    }

    /**
     * If a rotate-out is still running, cancelling its set runs that set's cancel callback, which
     * reports onRotateOutCancel and recycles the view.
     */
    final void rotateIn() {
        this.animatorSet.cancel();
        this.animatorSet = new AnimatorSet();
        View view = (View) getParent();
        // Only a view with a parent animates; otherwise the call leaves just a fresh, idle set.
        if (view != null) {
            // Turns from 90° (edge-on) to 0° (facing the viewer), using the animator's default 300
            // ms duration and interpolator.
            final ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(this, "rotationY", new float[]{90.0f, 0.0f});
            rotateAnimator.addListener(new AnimatorListenerAdapter() {
                public final void onAnimationStart(Animator animator) {
                    super.onAnimationStart(animator);
                    // The rotation is set to 90° before the view becomes visible, so no frame
                    // shows it face-on before the flip.
                    setRotationY(90.0f);
                    setVisibility(0);
                    invalidate();
                }

                public final void onAnimationCancel(Animator animator) {
                    super.onAnimationCancel(animator);
                    rotateAnimator.removeAllListeners();
                }

                public final void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    rotateAnimator.removeAllListeners();
                }
            });
            this.animatorSet.play(rotateAnimator);
            this.animatorSet.start();
        }
    }

    final void rotateOut(final RotateOutListener rotateOutListener) {
        this.animatorSet.cancel();
        this.animatorSet = new AnimatorSet();
        View view = (View) getParent();
        if (view != null) {
            // Reverse flip, from facing the viewer to edge-on.
            final ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(this, "rotationY", new float[]{0.0f, 90.0f});
            rotateAnimator.addListener(new AnimatorListenerAdapter() {
                public final void onAnimationStart(Animator animator) {
                    super.onAnimationStart(animator);
                    // Clears any horizontal offset and forces visibility, so the flip plays in
                    // place even if the view was hidden.
                    setTranslationX(0.0f);
                    setVisibility(0);
                    invalidate();
                }

                // Cancel and end both notify the listener when one is present and then recycle, so
                // a stopped rotate-out always leaves the view recycled.
                public final void onAnimationCancel(Animator animator) {
                    super.onAnimationCancel(animator);
                    if (rotateOutListener != null) {
                        rotateOutListener.onRotateOutCancel();
                    }
                    rotateAnimator.removeAllListeners();
                    recycle();
                }

                public final void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    if (rotateOutListener != null) {
                        rotateOutListener.onRotateOutEnd();
                    }
                    rotateAnimator.removeAllListeners();
                    recycle();
                }
            });
            this.animatorSet.play(rotateAnimator);
            this.animatorSet.start();
        }
    }

    /**
     * Needs the layout with giv_rose already inflated into this view; a missing view there fails
     * later and a non-GIF view fails here. Returns this for chaining.
     */
    public RoseAdView init() {
        this.roseImage = (GifImageView) findViewById(R.id.giv_rose);
        this.animatorSet = new AnimatorSet();
        return this;
    }

    /**
     * Same gesture handling as the other ad layouts: every action is consumed, and only down and
     * up update the -999 sentinel pairs.
     */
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
                if (this.clickListener != null) {
                    this.clickListener.onAdTouched(this.downX, this.downY, this.upX, this.upY, getWidth(), getHeight());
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
     * Needs init first, since roseImage is dereferenced; the listener is dropped, so
     * setAdClickListener must run again before the view is reused.
     */
    public void recycle() {
        super.recycle();
        this.clickListener = null;
        this.roseImage.setImageDrawable(null);
        if (this.gifDrawable != null) {
            this.gifDrawable.stop();
            this.gifDrawable.recycle();
        }
    }

    /**
     * The only setter for the touch listener; recycle clears it.
     */
    void setAdClickListener(RoseTouchListener roseTouchListener) {
        this.clickListener = roseTouchListener;
    }

    /**
     * Requires init to have bound roseImage.
     */
    public void setDrawable(Drawable drawable) {
        this.roseImage.setImageDrawable(drawable);
    }
}
