/*
 * A list view that acts as the scrolling child of a sticky navigation layout: it reports whether
 * it is at its top and lets the parent start, stop or reset its scrolling. Once a swipe is seen as
 * horizontal and has passed the touch slop, it stops claiming that gesture until the next finger
 * down. It does not listen to its own scroll events.
 */
package com.pridatra.videoliveplatform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import com.pridatra.videoliveplatform.widget.ListViewInterface;
import com.pridatra.videoliveplatform.widget.StickyChildView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class HomeListView extends ListView implements StickyChildView {

    public ListViewInterface listViewInterface = null;

    boolean scrollable = true;
    boolean atEnd = false;
    boolean flinging = false;
    boolean intercepted = false; //检测到横向滑动后不再拦截
    private boolean isIntercept = false;

    private float lastY;
    private float lastX;
    private float downX;
    private int touchSlop;
    private Context context;

    /**
     * Resolved once when the class loads. endFlingMethod stays null when the internal field or
     * method cannot be found, and stopFling then does nothing.
     */
    private static Field flingRunnableField;
    private static Method endFlingMethod;

    static {
        flingRunnableField = null;
        endFlingMethod = null;
        try {
            flingRunnableField = AbsListView.class.getDeclaredField("mFlingRunnable");
            flingRunnableField.setAccessible(true);
            endFlingMethod = flingRunnableField.getType().getDeclaredMethod("endFling");
            endFlingMethod.setAccessible(true);
        } catch (Exception e) {
            endFlingMethod = null;
        }
    }

    public HomeListView(Context context) {
        super(context);
        this.context= context;
    }

    public HomeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context= context;
    }

    public HomeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context= context;
    }

    @Override
    public void startFling(int velocityY) {
        flinging = true;
        // fling(int) exists only from API 21; on earlier versions only the flag is set.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            fling(velocityY);
        }
    }

    /**
     * Calls endFling on the given list's fling runnable through reflection and ignores any
     * exception it throws.
     */
    public void stopFling(ListView lv) {
        if (endFlingMethod != null) {
            try {
                endFlingMethod.invoke(flingRunnableField.get(lv));
            } catch (Exception e) {
            }
        }
    }
    @Override
    public boolean isAtTop() {
        return getFirstVisiblePosition() == 0 ? getChildCount() > 0 ? getChildAt(0).getTop() == 0 : true : false;
    }

    @Override
    public void scrollToTop() {
        if (!isAtTop()) {
            setSelection(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final float y = event.getY();
        final float x = event.getX();
        boolean result = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                intercepted = false;
                // Read again on every finger down, from the view's current context.
                touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                lastY = y;
                lastX = x;
                downX = x;
                result = super.onInterceptTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                final float dy = Math.abs(y - lastY);
                final float dx = Math.abs(x - lastX);
                boolean isChild = (dx * 0.5F > dy);
                lastY = y;
                lastX = x;
                if ((isChild) && (Math.abs(x - downX) > this.touchSlop)) {
                    intercepted = true;
                    break;
                }
                if (intercepted) {
                    break;
                }
                result = super.onInterceptTouchEvent(event);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                intercepted = false;
                result = super.onInterceptTouchEvent(event);
                break;
            default:
                result = super.onInterceptTouchEvent(event);
                break;
        }
        return result;
    }



    @Override
    public void setIsIntercept(boolean isIntercept) {
        this.isIntercept = isIntercept;
    }

    @Override
    public void setListViewInterface(ListViewInterface listViewInterface) {
        this.listViewInterface = listViewInterface;
    }


    @Override
    public void setStickyNavLayout(StickyNavLayout layout) {
    }
}
