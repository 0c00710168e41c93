/*
 * Keeps the pull-to-refresh gesture from firing while the user drags sideways.
 * onInterceptTouchEvent judges each move as horizontal or not and records the result in
 * horizontalDrag. canChildScrollUp reads that flag, together with the inflated
 * HomeSwipeRefreshView's isAtTop, to decide whether a refresh may start. The flag is cleared on
 * every down, up and cancel event, so each gesture is judged afresh.
 */
package com.pridatra.videoliveplatform.view.swiperefreshview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.view.HomeSwipeRefreshView;

/**
 * 解决左右滑动和上下滑动刷新冲突
 */
public class HomeSwipeRefreshLayout extends SwipeRefreshLayout {
    private float downX;
    private float lastY;
    private float lastX;
    /**
     * Set once a gesture is judged horizontal and held until the next down, up or cancel, so a
     * drag that later turns vertical still cannot start a refresh.
     */
    boolean horizontalDrag = false;
    private int touchSlop;
    private HomeSwipeRefreshView swipeView;

    public HomeSwipeRefreshLayout(Context context) {
        super(context);
    }

    public HomeSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration
                .get(context)
                .getScaledTouchSlop();
    }

    /**
     * Returning true tells SwipeRefreshLayout that the child can still scroll, which blocks the
     * refresh. This happens during a horizontal drag, before a view is found, or when the list is
     * not at its top.
     */
    @Override
    public boolean canChildScrollUp() {
        if (swipeView != null) {
            if (!horizontalDrag) {
                return !swipeView.isAtTop();
            }
        }
        return true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        //此处必须是HomeSwipeRefreshView
        View view = findViewById(R.id.home_swipe_recycler_view);
        if (view instanceof HomeSwipeRefreshView) {
            swipeView = (HomeSwipeRefreshView) view;
        } else {
            throw new RuntimeException(" no HomeSwipeRefreshView type");
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        float x = ev.getX();

        boolean isAngle;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                horizontalDrag = false;
                lastY = y;
                lastX = x;
                downX = x;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                horizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The horizontal step since the last event, halved, must exceed the vertical step,
                // so the move must be more than twice as wide as tall: dx 10 and dy 4 give 5 > 4,
                // which counts as horizontal; dx 10 and dy 6 give 5 < 6, which does not.
                isAngle = Math.abs(x - lastX) * 0.5f > Math.abs(y - lastY);
                lastY = y;
                lastX = x;
                // The total sideways distance from the down point must also pass touchSlop before
                // the drag counts as horizontal; returning false leaves the events to the child.
                if (isAngle && Math.abs(x - downX) > touchSlop) {
                    horizontalDrag = true;
                    return false;
                } else if (horizontalDrag) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

}
