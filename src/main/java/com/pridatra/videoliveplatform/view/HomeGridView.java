/*
 * A grid with header and footer support that acts as the scrolling child of a StickyNavLayout and
 * reports scrolling to a listener set from outside. It listens to its own scroll events, passes
 * them on to scrollListener and records in atEnd whether the last item is on screen. On finger
 * down it notifies the sticky layout, and on finger up it snaps back to the first item while the
 * sticky layout's top is not hidden. It stops claiming a gesture once that gesture is seen as a
 * horizontal swipe, and it stops flings through a reflected call on the list's fling runnable.
 */
package com.pridatra.videoliveplatform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.GridView;

import com.pridatra.videoliveplatform.widget.ListViewInterface;
import com.pridatra.videoliveplatform.widget.ScrollListener;
import com.pridatra.videoliveplatform.widget.StickyChildView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class HomeGridView extends GridViewWithHeaderAndFooter implements AbsListView.OnScrollListener, StickyChildView {

    public ListViewInterface listViewInterface = null;
    StickyNavLayout stickyNavLayout;


    boolean scrollable = true;
    boolean flinging = false;
    boolean intercepted = false; //检测到横向滑动后不再拦截
    private boolean isIntercept = false;

    private float lastY;
    private float lastX;
    private float downX;
    private int touchSlop;
    boolean atEnd = true;  //滚动到最后
    ScrollListener scrollListener; //供外部监听滚动
    Context context;

    /**
     * Looked up once when the class loads. If AbsListView has no mFlingRunnable field, or that
     * field's type has no endFling method, endFlingMethod stays null and stopFling does nothing.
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

    public HomeGridView(Context context) {
        super(context);
        init(context);
    }

    public HomeGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Read once per instance, in pixels scaled for the device.
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Registers the grid itself as its scroll listener. Outside code gets scroll events
        // through setMyOnScrollListener, because another setOnScrollListener call would replace
        // this registration.
        this.setOnScrollListener(this);
    }

    @Override
    public void startFling(int velocityY) {
        flinging = true;
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            fling(velocityY);
        }
    }

    /**
     * Calls endFling on the given grid's fling runnable; any exception from the reflective call is
     * ignored.
     */
    public void stopFling(GridView lv) {
        if (endFlingMethod != null)
            try {
                endFlingMethod.invoke(flingRunnableField.get(lv));
            } catch (Exception e) {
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
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //手指按下时通知 StickyNavLayout
                if (stickyNavLayout != null) {
                    stickyNavLayout.onChildTouchDown();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (stickyNavLayout != null) {
                    boolean topHidden = stickyNavLayout.isTopHidden();
                    if (!topHidden) {
                        setSelection(0);
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final float y = event.getY();
        final float x = event.getX();
        boolean result = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                intercepted = false;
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
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null)
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // atEnd is true when the last item is on screen: first 10, visible 6 and total 16 gives 16
        // >= 16.
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            atEnd = true;
        } else {
            atEnd = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null)
            scrollListener.onScrollStateChanged(view, scrollState);
    }


    @Override
    public void setIsIntercept(boolean isIntercept) {
        this.isIntercept = isIntercept;
    }

    @Override
    public void setListViewInterface(ListViewInterface listViewInterface) {
        this.listViewInterface = listViewInterface;
    }

    public void setMyOnScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    public void setStickyNavLayout(StickyNavLayout layout) {
        this.stickyNavLayout = layout;
    }


}
