/*
 * Pager for the info and comment tabs that shares drags with its parent: horizontal moves stay
 * here, while mainly vertical ones are released to the parent and ignored by this pager's own
 * touch handling. allowTouch carries the decision from dispatchTouchEvent to onTouchEvent.
 * IllegalArgumentException from the base pager is swallowed in all three touch paths, which then
 * return false.
 */
package com.pridatra.videoliveplatform.shortvideo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ShortVideoDetailsViewpager extends ViewPager {
    /**
     * The down position; each move is compared with it, not with the previous move.
     */
    private float lastX, lastY;
    private boolean allowTouch = true;

    public ShortVideoDetailsViewpager(Context context) {
        super(context);
    }

    public ShortVideoDetailsViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = false;
        try {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = ev.getX();
                    lastY = ev.getY();
                    // Claims the gesture up front so the parent cannot take it before the
                    // direction is known.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Keep horizontal drags for this pager, hand vertical ones to the parent
                    if (Math.abs(ev.getX() - lastX) > Math.abs(ev.getY() - lastY)) {
                        // For example, a down at (100,100) followed by a move to (130,110) gives
                        // 30 > 10, so the drag stays here. A move to (105,140) gives 5 < 40, so it
                        // is released.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        allowTouch = true;
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(false);
                        allowTouch = false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The end of a gesture resets both, so the next gesture starts claimed and
                    // touchable.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    allowTouch = true;
                    break;
            }
            result = super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // ignore
        }
        return result;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;
        try {
            // While a vertical drag is in progress, the pager neither scrolls nor consumes the
            // event.
            if (allowTouch) {
                result = super.onTouchEvent(ev);
            }
        } catch (IllegalArgumentException e) {
            // ignore
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        try {
            result = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // ignore
        }
        return result;
    }
}
