/*
 * A grid view that reports its scroll position to a sticky navigation layout and passes scroll
 * callbacks on to an optional listener. It registers itself as its own scroll listener, forwards
 * each callback, and records whether the last item is visible. Its touch handling separates
 * horizontal drags from vertical ones so that the grid does not take a sideways swipe. When the
 * finger lifts while the sticky header is not collapsed, it jumps back to the first item. Flings
 * can be started from code and stopped through reflection on the platform's fling runnable.
 */
package com.pridatra.videoliveplatform.view.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.GridView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class HomeGridView extends GridViewWithHeaderAndFooter implements AbsListView.OnScrollListener, StickyScrollChild {

    public ListViewCallback listViewInterface = null;
    boolean pullEnabled = true;
    boolean flinging = false;
    boolean horizontalDrag = false;
    private float lastX;
    private float lastY;  // 上次监听的X,Y的位置

    private float downX;
    private int  touchSlop;
    private boolean interceptEnabled = false;
    Context context;
    com.pridatra.videoliveplatform.view.home.ScrollEventListener scrollListener;

    StickyNavLayout stickyNavLayout;
    boolean atBottom = true;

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
        // The system distance in pixels that a pointer must travel before it counts as a drag; the
        // horizontal-drag test uses it as its threshold.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The external listener is reached only through the forwarding below; another
        // setOnScrollListener call would replace this one and stop both the forwarding and the
        // atBottom updates.
        this.setOnScrollListener(this);
    }

    @Override
    public void startFling(int velocity) {
        flinging = true;
        // 仅在 5.0 及以上的机器调用 fling
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            fling(velocity);
        }
    }

    public void stopFling(GridView gridView) {
        // Does nothing if the static lookup failed; any exception from the reflective call is
        // swallowed, which leaves the fling running.
        if (endFlingMethod != null) {
            try {
                Object flingRunner = flingRunnableField.get(gridView);
                endFlingMethod.invoke(flingRunner);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Resolved once per class in the static block below; a null endFlingMethod means stopFling
     * cannot stop anything.
     */
    private static Field flingRunnableField = null;
    private static Method endFlingMethod = null;
    static {
        flingRunnableField = null;

        // end flinging, stop/cancel scrolling after flinging
        endFlingMethod = null;
        try {
            // Reads AbsListView's private fling runnable field and its endFling method; if any
            // step throws, endFlingMethod stays null.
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
        // Counts as top only when adapter position 0 is visible and its top edge is at 0. For
        // example, a first child at top -12 gives false, and no children with position 0 gives
        // true.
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
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (stickyNavLayout != null) {
                    // Lets the sticky layout react to a new touch before the grid processes it.
                    stickyNavLayout.onChildTouchDown();
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (stickyNavLayout != null) {
                    // After a gesture with the header still expanded, the grid is reset to its
                    // first item, so its content starts at the top whenever the header shows
                    // fully.
                    if (!stickyNavLayout.isHeaderCollapsed()) {
                        setSelection(0);
                    }
                }
                break;
            }
        }

        // Every event still reaches the normal dispatch, whatever the branches above did.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        float x = ev.getX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture clears the drag state and anchors downX, which the slop test
                // measures from.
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

                // Updated on every move, so considerX compares steps between events rather than
                // totals from the down point.
                lastY = y;
                lastX = x;

                // The step is horizontal when half of dx exceeds dy: for dx 10 and dy 4, 5 > 4 is
                // horizontal, while dx 8 and dy 4 is not. Once set, horizontalDrag holds until up,
                // cancel or the next down, so the grid never intercepts the rest of that gesture.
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
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // 是否已滚动到底部
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            atBottom = true;
        } else {
            atBottom = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }


    @Override
    public void setIsIntercept(boolean isIntercept) {
        interceptEnabled = isIntercept;
    }

    @Override
    public void setListViewInterface(ListViewCallback listViewInterface) {
        this.listViewInterface = listViewInterface;
    }



    /**
     * Sets the target of the forwarding in onScroll and onScrollStateChanged, not the grid's own
     * platform scroll listener.
     */
    public void setMyOnScrollListener(com.pridatra.videoliveplatform.view.home.ScrollEventListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public void setStickyNavLayout(StickyNavLayout stickyNavLayout) {
        this.stickyNavLayout = stickyNavLayout;
    }
}
