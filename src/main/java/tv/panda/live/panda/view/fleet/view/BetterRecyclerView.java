/*
 * RecyclerView that will not intercept a drag until the finger has moved past the touch slop along
 * a direction the layout manager can scroll, so gestures in other directions stay with child
 * views. It tracks one active pointer and where that pointer went down, and moves are measured
 * from that position. Its own copy of the slop follows setScrollingTouchSlop for the two standard
 * constants.
 */
package tv.panda.live.panda.view.fleet.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 根据滑动方向和触摸阈值决定是否拦截触摸事件的RecyclerView。
 */

public class BetterRecyclerView extends RecyclerView {
    /**
     * Id of the pointer whose movement is measured; it is -1 until the first down.
     */
    private int activePointerId = -1;

    /**
     * Position of the active pointer at its down event, rounded to the nearest pixel. Moves do not
     * update it.
     */
    private int lastX;
    private int lastY;

    /**
     * Distance in pixels that a move must exceed along a scrollable axis before interception is
     * considered.
     */
    private int touchSlop;

    @Override
    public void setScrollingTouchSlop(int slopConstant) {
        super.setScrollingTouchSlop(slopConstant);
        final ViewConfiguration vc = ViewConfiguration.get(getContext());
        // Constants other than the two handled here leave the current slop unchanged.
        switch (slopConstant) {
            case TOUCH_SLOP_DEFAULT:
                touchSlop = vc.getScaledTouchSlop();
                break;

            case TOUCH_SLOP_PAGING:
                touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(vc);
                break;
        }
    }

    public BetterRecyclerView(Context context) {
        this(context, null);
    }

    public BetterRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BetterRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Starts with the default scaled touch slop.
        final ViewConfiguration vc = ViewConfiguration.get(getContext());
        touchSlop = vc.getScaledTouchSlop();
    }


    /**
     * 按照Down-Move分解了滑动过程。
     * <p>Down时记录最后一次落点和有效的pointer。</p>
     * <p>Move时，仅当某个可滚动方向上的位移超过触摸阈值时才交给父类判断是否拦截，否则不拦截。</p>
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        boolean ret = false;
        final int action = MotionEventCompat.getActionMasked(e);
        final int actionIndex = MotionEventCompat.getActionIndex(e);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = MotionEventCompat.getPointerId(e, 0);
                // Adding 0.5 before the int cast rounds non-negative coordinates to the nearest
                // pixel.
                lastX = (int) (e.getX() + 0.5f);
                lastY = (int) (e.getY() + 0.5f);
                ret = super.onInterceptTouchEvent(e);
                break;

            case MotionEventCompat.ACTION_POINTER_DOWN:
                // A second finger becomes the active pointer, and distances are then measured from
                // where it landed.
                activePointerId = MotionEventCompat.getPointerId(e, actionIndex);
                lastX = (int) (MotionEventCompat.getX(e, actionIndex) + 0.5f);
                lastY = (int) (MotionEventCompat.getY(e, actionIndex) + 0.5f);
                ret = super.onInterceptTouchEvent(e);
                break;

            case MotionEvent.ACTION_MOVE:
                final int index = MotionEventCompat.findPointerIndex(e, activePointerId);
                // If the active pointer is not in this event, the move is not intercepted.
                if(index < 0){
                    break;
                }
                final int x = (int) (MotionEventCompat.getX(e, index) + 0.5f);
                final int y = (int) (MotionEventCompat.getY(e, index) + 0.5f);
                // Once the list is already dragging, the base class decides alone, so an ongoing
                // scroll is not broken.
                if (getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
                    ret = super.onInterceptTouchEvent(e);
                    break;
                }
                final int dx = x - lastX;
                final int dy = y - lastY;
                boolean startScroll = false;
                // A layout manager must be set before move events arrive.
                boolean scrollHorizontally = getLayoutManager().canScrollHorizontally();
                boolean scrollVertically = getLayoutManager().canScrollVertically();
                // Example with slop 16 on a list that scrolls only horizontally: dx 20, dy 30
                // fails because |dx| < |dy|, so a mostly vertical swipe is left to the children,
                // while dx 30, dy 20 starts scrolling. When both axes scroll, passing the slop on
                // either axis is enough.
                if (scrollHorizontally && Math.abs(dx) > touchSlop &&
                        (Math.abs(dx) >= Math.abs(dy) || scrollVertically)) {
                    startScroll = true;
                }
                if (scrollVertically && Math.abs(dy) > touchSlop &&
                        (Math.abs(dy) >= Math.abs(dx) || scrollHorizontally)) {
                    startScroll = true;
                }
                //仅在达到滑动阈值时才交给父类判断是否拦截，否则不拦截。
                ret = startScroll && super.onInterceptTouchEvent(e);
                break;
            default:
                ret = super.onInterceptTouchEvent(e);
                break;
        }
        return ret;
    }
}
