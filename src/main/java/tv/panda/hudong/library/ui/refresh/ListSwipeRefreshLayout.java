/*
 * Lets horizontal swipes reach child views instead of being taken by pull-to-refresh. On each
 * gesture it records where the finger went down. On the first move that is more horizontal than
 * vertical, it marks the gesture as the child's. For the rest of that gesture it stops
 * intercepting. Up or cancel resets the mark. All other cases fall through to SwipeRefreshLayout's
 * own interception, so vertical pulls still refresh.
 */
package tv.panda.hudong.library.ui.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 处理SwipeRefreshLayout下拉刷新和左右滑动的冲突：
 * 如果水平方向滑动的距离大于竖直方向滑动的距离，则不拦截事件，交给子view处理
 *
 */
public class ListSwipeRefreshLayout extends SwipeRefreshLayout {
    private float startY;
    private float startX;
    /**
     * Set on the first mostly-horizontal move and held until the next down, up or cancel.
     */
    private boolean isChildDeal;
    public ListSwipeRefreshLayout(Context context) {
        super(context);
    }

    public ListSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean isMy = false;
        switch (ev.getAction())
        {
            // The down event still reaches super below, so the refresh layout keeps tracking the
            // gesture from its start.
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                startX = ev.getX();
                isChildDeal = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the gesture belongs to the child, super is skipped entirely, so a later
                // vertical drift cannot start a refresh mid-swipe.
                if (isChildDeal) {
                    return isMy;
                }
                float endY = ev.getY();
                float endX = ev.getX();
                float absX = Math.abs(endX - startX);
                float absY = Math.abs(endY - startY);
                // 不拦截滑动事件，交给子View处理
                if(absX > absY){
                    isChildDeal = true;
                    return isMy;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isChildDeal = false;
                break;
            default:
                break;
        }

        isMy = super.onInterceptTouchEvent(ev);
        return isMy;
    }
}
