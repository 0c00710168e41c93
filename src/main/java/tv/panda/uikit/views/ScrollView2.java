/*
 * ScrollView that claims vertical drags for itself. On each MOVE it compares the raw y distance
 * from the down point with the system touch slop, and intercepts once that distance is exceeded.
 * Children then lose the gesture to this view's own scrolling. Smaller moves defer to the base
 * ScrollView's interception.
 */
package tv.panda.uikit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 自定义ScrollView 包含ListView的下的ScrollView滚动
 */

public class ScrollView2 extends ScrollView {
    /**
     * Read from ViewConfiguration in each constructor, so it matches the device's scaled slop.
     */
    private int touchSlop;
    private int downRawY;
    private int downRawX;

    public ScrollView2(Context context) {
        super(context);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledTouchSlop();
    }

    public ScrollView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledTouchSlop();
    }

    public ScrollView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used so the distance isn't affected by this view's
                // own scrolling during the drag.
                downRawY = (int) ev.getRawY();
                downRawX = (int) ev.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                int rawY1 = (int) ev.getRawY();
                int deltaY = rawY1 - downRawY;
                // Only the vertical distance counts, in either direction. With a slop of 16, a
                // move 20 px above or below the down point intercepts.
                if (Math.abs(deltaY) > touchSlop) {
                    intercepted = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }
        // When the slop test has already intercepted, super is not called at all. It is consulted
        // only for the other events.
        return intercepted || super.onInterceptTouchEvent(ev);
    }


}
