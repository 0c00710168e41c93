/*
 * Ad layout that turns each press-and-release into one report carrying the press point, the
 * release point and the current view size. The coordinates live in four fields that hold -999
 * between gestures. ACTION_DOWN fills the press pair, and ACTION_UP fills the release pair,
 * reports, then restores the sentinel. recycle detaches the listener and drops the icon image so
 * the view can be reused.
 */
package com.tencent.xadlibrary;

import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class HighlightAdView extends AdaptiveLayout {
    AnimatorSet animator;
    private int downX;
    private int downY;
    ImageView iconView;
    int padding;
    TextView titleView;
    TouchListener touchListener;
    private int upX;
    private int upY;
    View highlightView;
    TextView descView;

    /**
     * Receives view-local pixel coordinates plus width and height, so a receiver can scale them;
     * for example, upX 540 in a 1080-wide view is the midpoint.
     */
    interface TouchListener {
        void onAdTouched(int downX, int downY, int upX, int upY, int width, int height);
    }

    public HighlightAdView(Context context) {
        super(context);
        this.animator = new AnimatorSet();
        this.downX = -999;
        this.downY = -999;
        this.upX = -999;
        this.upY = -999;
    }

    public HighlightAdView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.animator = new AnimatorSet();
        this.downX = -999;
        this.downY = -999;
        this.upX = -999;
        this.upY = -999;
    }

    public HighlightAdView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.animator = new AnimatorSet();
        this.downX = -999;
        this.downY = -999;
        this.upX = -999;
        this.upY = -999;
    }

    /**
     * Returns true for every action, so moves and cancels are consumed too; only 0 (down) and 1
     * (up) change state.
     */
    public boolean onTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case 0:
                this.downX = (int) motionEvent.getX();
                this.downY = (int) motionEvent.getY();
                break;
            case 1:
                // performClick runs first, so any click listener fires before the touch report.
                performClick();
                this.upX = (int) motionEvent.getX();
                this.upY = (int) motionEvent.getY();
                if (this.touchListener != null) {
                    // An up that arrives without a preceding down reports downX and downY as -999.
                    this.touchListener.onAdTouched(this.downX, this.downY, this.upX, this.upY, getWidth(), getHeight());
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
     * iconView must already be bound, since it is dereferenced without a null check.
     */
    public void recycle() {
        super.recycle();
        this.touchListener = null;
        this.iconView.setImageDrawable(null);
    }
}
