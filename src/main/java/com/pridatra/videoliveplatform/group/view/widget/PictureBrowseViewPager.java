/*
 * A ViewPager for the picture browser that stops paging when scrolling is disabled or more than
 * one finger is down, so pinch gestures reach the page image. It records the last
 * requestDisallowInterceptTouchEvent value so VerticalDragLayout can refuse to drag it while a
 * child has claimed the touch. For multi-touch events it lifts that flag during dispatch and then
 * restores it.
 */
package com.pridatra.videoliveplatform.group.view.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class PictureBrowseViewPager extends ViewPager {

    private int touchSlop;
    private boolean disallowIntercept = false;
    /**
     * 是否允许触发滑动事件
     */
    private boolean scrollEnabled = true;

    public PictureBrowseViewPager(Context context) {
        this(context, null);
    }

    public PictureBrowseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }

    private void initTouchSlop() {
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        touchSlop = vc.getScaledTouchSlop();
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    public boolean isInterceptDisallowed() {
        return disallowIntercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean shouldIntercept = false;

        // Multi-finger events are never intercepted and go straight to the page.
        if (scrollEnabled && ev.getPointerCount() <= 1) {
            try {
                // An IllegalArgumentException from the base handling is swallowed and treated as
                // no interception.
                shouldIntercept = super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException ex) {
            }
        }

        return shouldIntercept;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Recorded before passing the request up, so isInterceptDisallowed always reflects the
        // latest request.
        this.disallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        // While a child holds the disallow flag, multi-pointer events are dispatched with the flag
        // cleared, then it is set back to true.
        if (ev.getPointerCount() > 1 && disallowIntercept) {
            requestDisallowInterceptTouchEvent(false);
            boolean handled = super.dispatchTouchEvent(ev);
            requestDisallowInterceptTouchEvent(true);
            return handled;
        } else {

            return super.dispatchTouchEvent(ev);
        }
    }
}
