/*
 * Pull-to-refresh container that sets its own enabled state on every move. Refresh is allowed only
 * for a mostly vertical drag while the linked pager sits on its first item, or its current item
 * equals the adapter count. Without a linked pager, refresh is disabled on the first move.
 */
package com.pridatra.videoliveplatform.shortvideo.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.tmall.ultraviewpager.UltraViewPagerView;

public class ShortVideoSwipeRefreshLayout extends SwipeRefreshLayout {
    private float preX;
    private float preY;

    private final int touchSlop;
    UltraViewPagerView viewPager;

    public ShortVideoSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration config = ViewConfiguration.get(context);
        // Platform touch slop in pixels; the move check uses a quarter of it, by integer division.
        touchSlop = config.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                preY = ev.getY();
                preX = ev.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                float nowY = ev.getY();
                float nowX = ev.getX();
                // Distances are measured from the down point of the current gesture.
                float acturalDisX = Math.abs(nowX - preX);
                float acturalDisY = Math.abs(nowY - preY);

                // 第一条件：viewpager滑到第一个，或者滑到最后一个。第二滑动位移距离超过4分之一
                if (viewPager != null) {
                    if (viewPager.getCurrentItem() == 0 || viewPager.getAdapter().getCount() == viewPager.getCurrentItem()) {
                        // For example, a slop of 24 gives a threshold of 6: dy 10 with dx 3
                        // enables refresh, while dy 5 disables it.
                        if (acturalDisY > touchSlop / 4 && acturalDisY > acturalDisX) {
                            if (!isEnabled()) {
                                setEnabled(true);
                            }
                        } else {
                            // Disabled refresh stays off until a later qualifying move re-enables
                            // it; ACTION_DOWN does not reset it.
                            setEnabled(false);
                        }
                    } else {
                        setEnabled(false);
                    }
                } else {
                    setEnabled(false);
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setViewPager(UltraViewPagerView viewPager) {
        this.viewPager = viewPager;
    }

}
