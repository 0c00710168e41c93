/*
 * Pager whose touch handling can be switched off with setScrollable: when off, it neither scrolls
 * nor intercepts. When on, it claims mostly vertical drags past the touch slop, measured from the
 * down point, before the base pager sees them. IllegalArgumentException from the base class is
 * swallowed in both touch paths, which then return false.
 */
package com.pridatra.videoliveplatform.shortvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.tmall.ultraviewpager.UltraViewPagerView;

public class ShortVideoUltraViewPagerView extends UltraViewPagerView {
    private boolean scrollable = true;
    private float downX, downY;
    private Context context;

    public ShortVideoUltraViewPagerView(Context context) {
        super(context);
        this.context = context;
    }

    public ShortVideoUltraViewPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;
        try {
            if (scrollable) {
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

            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Read from the stored context on every move. For example, with a slop of 16,
                    // a down at (0,0) and a move to (3,30): 3 < 30 and 30 > 16, so the drag is
                    // claimed.
                    int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

                    // A mostly vertical drag beyond the touch slop is taken by this view when scrollable
                    if ((Math.abs(ev.getX() - downX) < Math.abs(ev.getY() - downY)) && (touchSlop < Math.abs(ev.getX() - downX) || touchSlop < Math.abs(ev.getY() - downY))) {
                        // Returning here skips the base intercept for this event, so when not
                        // scrollable the drag is left to the children.
                        return scrollable;
                    }
                    break;
            }

            // Down events and small moves reach the base pager only while scrollable, so it keeps
            // its own gesture tracking.
            if (scrollable) {
                result = super.onInterceptTouchEvent(ev);
            }
        } catch (IllegalArgumentException e) {
            // ignore
        }
        return result;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }


    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // On any exception, that drawing slot falls back to child 0.
        try {
            return super.getChildDrawingOrder(childCount, i);
        } catch (Exception e) {
            // ignore
        }
        return 0;
    }
}
