/*
 * A FrameLayout that passes touches on to a banner view and takes its height from that banner.
 * dispatchTouchEvent and onInterceptTouchEvent both hand the event to the banner's
 * dispatchTouchEvent, and onTouchEvent hands it to the banner's onTouchEvent. In each case this
 * happens before the normal FrameLayout handling runs.
 */
package com.pridatra.videoliveplatform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.pridatra.videoliveplatform.view.bannerview.HomeBannerView;

public class EmptySBannerAdView extends FrameLayout {
    private Context context;
    /**
     * Every method tolerates null; without a banner the view measures as with a gone one.
     */
    private HomeBannerView bannerView;

    public EmptySBannerAdView(Context context,
                              AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Only this constructor makes the view clickable and focusable; the three-argument one
        // leaves the defaults.
        setClickable(true);
        setFocusable(true);
    }


    public EmptySBannerAdView(Context context,
                              AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (bannerView != null) {
            bannerView.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (bannerView != null) {
            bannerView.dispatchTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bannerView != null) {
            bannerView.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (bannerView != null && bannerView.getVisibility() != View.GONE) {
            // Uses the banner's size from its last measure pass, since this branch does not
            // measure any children.
            if (bannerView.getMeasuredHeight() > 0) {
                setMeasuredDimension(widthMeasureSpec,
                        bannerView.getMeasuredHeight());
            } else {
                // A height spec of 0 is UNSPECIFIED mode with size 0, so the frame takes its
                // height from its children without a limit.
                super.onMeasure(widthMeasureSpec, 0);
            }
        } else {
            super.onMeasure(widthMeasureSpec, 0);
        }
    }
}
