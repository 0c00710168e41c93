/*
 * Swipe-to-refresh container that stops intercepting a gesture once it moves more horizontally
 * than vertically, which leaves that gesture to its children. The down point and the horizontal
 * flag are kept per gesture: they are set on down, checked on each move and reset on up or cancel.
 */
package tv.panda.xingyan.list.view.component;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ListSwipeRefreshLayout extends SwipeRefreshLayout {

    private float downX;
    private float downY;

    private boolean isHorizontalDrag = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downX = ev.getX();
                isHorizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // 横向滑动时不拦截，交给子 View 处理
                if (!isHorizontalDrag) {
                    // Despite their names, these hold the current position, and the deltas are
                    // taken against the down point. For a down at (100, 100) and a move to (130,
                    // 110), 30 > 10, so the gesture is marked horizontal.
                    float deltaY = ev.getY();
                    float deltaX = ev.getX();
                    if ((Math.abs(deltaX - downX) > Math.abs(deltaY - downY))) {
                        isHorizontalDrag = true;
                        return false;
                    }
                    break;
                } else {
                    // Once the gesture is marked horizontal, every later move in it skips super,
                    // so a refresh pull cannot start partway through that gesture.
                    return false;
                }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isHorizontalDrag = false;
                break;
        }

        // Down, up, cancel and vertical moves still go through the parent's own interception
        // logic, which tracks the refresh pull.
        result = super.onInterceptTouchEvent(ev);
        return result;
    }

    public ListSwipeRefreshLayout(Context context) {
        super(context);
    }

    public ListSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
