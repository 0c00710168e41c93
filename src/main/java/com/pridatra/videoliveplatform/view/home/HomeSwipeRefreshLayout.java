/*
 * A pull-to-refresh container that starts a refresh only when its HomeSwipeRefreshView child
 * reports being at the top and the current gesture is not a horizontal drag. It finds that child
 * by id after inflation and throws if the view is missing or of another type. Its intercept logic
 * matches the list and grid: once a move is mostly sideways and past the touch slop, it stops
 * intercepting for the rest of the gesture.
 */
package com.pridatra.videoliveplatform.view.home;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.pridatra.videoliveplatform.R;

public class HomeSwipeRefreshLayout extends SwipeRefreshLayout {

    private HomeSwipeRefreshView swipeView;
    private float lastX;
    private float lastY; // 上次监听的X，Y的位置

    private float downX;
    private int  touchSlop;
    boolean horizontalDrag = false;
    /**
     * touchSlop stays 0 with this constructor, so any sideways travel passes the slop test.
     */
    public HomeSwipeRefreshLayout(Context context) {
        super(context);
    }

    public HomeSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 只有在顶部且没有横向滑动的时候，才允许下拉刷新
     */
    @Override
    public boolean canChildScrollUp() {
        if (swipeView != null) {
            // SwipeRefreshLayout refreshes only when this returns false, so reporting true during
            // a horizontal drag blocks the pull.
            return horizontalDrag ? true : !swipeView.isAtTop();
        }
        // swipeView 尚未初始化的情况
        return true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // findViewById returns null when the id is absent, which fails the instanceof check and
        // throws as well.
        View view = this.findViewById(R.id.home_swipe_view);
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

                // 横向滑动的力量更大时，当做是横向滑动
                boolean considerX = Math.abs(x - lastX) * 0.5f > Math.abs(y - lastY);

                lastY = y;
                lastX = x;

                // The step must be more than twice as wide as it is tall and the total x travel
                // past the slop. Returning false keeps this layout from claiming the move, so
                // child views receive the sideways swipe.
                if (considerX && Math.abs(x - downX) > touchSlop) {
                    horizontalDrag = true;
                    return false;
                }

                if (horizontalDrag) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
