/*
 * Decides during each gesture whether pull-to-refresh may start, based on a linked pager and the
 * drag direction. setViewPager supplies the pager. On each move the layout enables itself only
 * when the pager is at item 0, or at an index equal to the adapter's count, and the drag is mostly
 * vertical; otherwise it disables itself. The enabled state is updated before the superclass
 * interception runs, so the superclass sees it for the same event.
 */
package com.pridatra.videoliveplatform.video.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.tmall.ultraviewpager.UltraViewPagerView;

public class ShortVideoSwipeRefreshLayout extends SwipeRefreshLayout {
    private float downX;
    private float downY;
    private final int touchSlop;
    UltraViewPagerView viewPager;

    public ShortVideoSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch(ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // The down point is the reference for every later move in the same gesture.
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float mY = ev.getY();
                float mX = ev.getX();
                float y_didtance = Math.abs(mY - downY);
                float x_distance = Math.abs(mX - downX);
                if (viewPager != null) {
                    if (viewPager.getCurrentItem() == 0 || viewPager.getAdapter().getCount() == viewPager.getCurrentItem()) {
                        // The threshold is a quarter of the system touch slop using integer
                        // division; for example, a slop of 16 px needs more than 4 px of vertical
                        // travel, and the vertical distance must also exceed the horizontal one.
                        if (y_didtance > touchSlop / 4 && y_didtance > x_distance) {
                            if (!isEnabled()) {
                                setEnabled(true);
                            }
                        } else {
                            setEnabled(false);
                        }
                    } else {
                        setEnabled(false);
                    }
                } else {
                    // With no pager set, refresh stays disabled on every move.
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
