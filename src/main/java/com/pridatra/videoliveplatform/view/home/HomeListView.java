/*
 * A list view that fills the same sticky scroll child role as the grid. It reports whether it sits
 * at its top, can jump there, starts flings on API 21 and above, and stops them through reflection
 * on the platform's fling runnable. Its intercept logic does not take sideways drags, so other
 * views can receive them. It keeps no reference to the sticky layout it is given, so it neither
 * resets its position on lift nor forwards scroll callbacks.
 */
package com.pridatra.videoliveplatform.view.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class HomeListView extends ListView implements StickyScrollChild {
    public ListViewCallback listViewInterface = null;
    boolean pullEnabled = true;
    boolean atBottom = false;
    boolean flinging = false;
    boolean horizontalDrag = false;
    private float lastX;
    private float lastY; // 上次监听的X，Y的位置

    private float downX;
    /**
     * Field initializers run after the super constructor, so getContext() already returns the
     * constructor's context, and all three constructors get touchSlop this way.
     */
    private int  touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private boolean interceptEnabled = false;
    private Context context;

    public HomeListView(Context context) {
        super(context);
        this.context = context;
    }

    public HomeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public HomeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    public void startFling(int velocity) {
        flinging = true;
        // 仅在 5.0 及以上的机器调用 fling
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            fling(velocity);
        }
    }

    public void stopFling(ListView listView) {
        // This is a no-op when the static lookup failed, and exceptions from the reflective call
        // are ignored.
        if (endFlingMethod != null) {
            try {
                Object flingRunner = flingRunnableField.get(listView);
                endFlingMethod.invoke(flingRunner);
            } catch (Exception e) {
            }
        }
    }

    private static Field flingRunnableField = null;
    private static Method endFlingMethod = null;
    static {
        flingRunnableField = null;

        // end flinging, stop/cancel scrolling after flinging
        endFlingMethod = null;
        try {
            // If the field or the endFling method cannot be found or opened, endFlingMethod ends
            // up null and stopFling does nothing.
            flingRunnableField = AbsListView.class.getDeclaredField("mFlingRunnable");
            flingRunnableField.setAccessible(true);
            endFlingMethod = flingRunnableField.getType().getDeclaredMethod("endFling");
            endFlingMethod.setAccessible(true);
        } catch (Exception e) {
            endFlingMethod = null;
        }
    }

    @Override
    public boolean isAtTop() {
        // At top means position 0 is first visible and its top edge is 0; a first row scrolled to
        // top -8 returns false.
        if (getFirstVisiblePosition() == 0) {
            View topChildView = getChildAt(0);
            return (getChildCount() > 0 ? topChildView.getTop() : 0) == 0;
        }
        return false;
    }

    @Override
    public void scrollToTop() {
        if (!isAtTop()) {
            setSelection(0);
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
                // downX fixes the gesture origin for the slop test, and lastX/lastY seed the first
                // step comparison.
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

                // For a step of dx 12 and dy 5, 6 > 5 counts as horizontal. The total x travel
                // from the down point must also exceed the slop before the gesture is marked and
                // left alone until it ends.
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

    @Override
    public void setIsIntercept(boolean isIntercept) {
        interceptEnabled = isIntercept;
    }

    @Override
    public void setListViewInterface(ListViewCallback listViewInterface) {
        this.listViewInterface = listViewInterface;
    }

    // 不处理头部的滑动
    @Override
    public void setStickyNavLayout(StickyNavLayout headerLayout) {

    }
}
