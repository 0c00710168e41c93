/*
 * Vertical container that scrolls a header view off the top, so a tab strip sticks in place above
 * a ViewPager whose current page holds a scrolling list. Touch gestures are split between this
 * layout and that list. dispatchTouchEvent and onInterceptTouchEvent decide who owns a move, and
 * onTouchEvent scrolls the header. When ownership changes mid-gesture, a synthetic CANCEL or DOWN
 * is dispatched so the other side starts fresh. Flings run on an OverScroller through
 * computeScroll, and when the header reaches its collapsed position during a fling, the list is
 * flung with the scroller's current velocity. Every scroll position passes through scrollTo, which
 * clamps it to the header height and reports progress to an optional listener.
 */
package com.pridatra.videoliveplatform.view.home;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import com.pridatra.videoliveplatform.R;

public class StickyNavLayout extends LinearLayout {
    /**
     * Display height in pixels, left at 0 if the window manager is unavailable; only getVelocityY
     * reads it.
     */
    private int screenHeight = 0;
    private Context context;
    /**
     * Measured header height; the scroll range is 0 to this value, and scrollY equal to it means
     * the header is fully hidden.
     */
    private int headerHeight;
    private OverScroller scroller;

    private VelocityTracker velocityTracker;
    private View headerView;
    private View tabView;
    private ViewPager viewPager;
    /**
     * List inside the pager's current page, refreshed on each MOVE by getCurrentScrollView; it may
     * not be a StickyScrollChild.
     */
    private ViewGroup currentScrollView;
    private float lastY;
    private int touchSlop;
    private int maxFlingVelocity;
    private int minFlingVelocity;
    /**
     * Set when an ACTION_UP starts a fling, and cleared once that fling reaches the collapsed
     * position and passes its velocity to the list.
     */
    boolean isFlinging;
    private boolean isDragging;
    DistanceToTopListener distanceListener;
    /**
     * True only when scrollY equals headerHeight; recomputed on every scrollTo.
     */
    private boolean isAtTop = false;
    /**
     * Marks that the list already gave a downward drag back to this layout in this gesture, so the
     * CANCEL/DOWN switch runs once; any upward move clears it.
     */
    private boolean childHandlingTouch = false;

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        // get screen height
        WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            screenHeight = display.getHeight(); // 手机屏幕的高度
        }
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child order is fixed: index 0 is the collapsible header and index 1 the tab strip; the
        // pager is found by id.
        headerView = getChildAt(0);
        tabView = getChildAt(1);
        viewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The pager fills the height left under the tab strip, so with the header scrolled away
        // the strip and pager cover the whole layout; e.g. 1000 px tall, 100 px tabs and no bottom
        // padding give a 900 px pager.
        int viewPagerHeight = getMeasuredHeight() - getPaddingBottom() - tabView.getMeasuredHeight();
        viewPager.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(viewPagerHeight, MeasureSpec.EXACTLY));
        // Read after measuring, so scrollTo and fling clamp against the header's current size.
        headerHeight = headerView.getMeasuredHeight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // A new touch halts any running fling so the finger takes over at the current
                // position.
                stopFling();
                lastY = y;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float dy = y - lastY;
                getCurrentScrollView();
                if (currentScrollView instanceof StickyScrollChild) {
                    StickyScrollChild rv = (StickyScrollChild) currentScrollView;

                    // Any upward move re-arms the hand-back below for a later downward drag.
                    if (dy < 0) {
                        childHandlingTouch = false;
                    }

                    if (!childHandlingTouch) {
                        if (rv.isAtTop()) {

                            // 头部已收起且列表在顶部时下拉：先取消子view的事件，再重新派发DOWN由父布局接管
                            if (isAtTop && dy > 0) {
                                // Set so later moves of this gesture skip the switch while the
                                // layout owns the drag.
                                childHandlingTouch = true;
                                ev.setAction(MotionEvent.ACTION_CANCEL);
                                // The copy is taken after the action becomes CANCEL, then turned
                                // into a DOWN at the same point; dispatching it resets lastY and
                                // lets onInterceptTouchEvent see a fresh gesture from here.
                                MotionEvent ev2 = MotionEvent.obtain(ev);
                                dispatchTouchEvent(ev); // 重置 child (listview) touchEvent
                                ev2.setAction(MotionEvent.ACTION_DOWN);
                                if (currentScrollView instanceof StickyScrollChild) {
                                    rv.setInterceptEnabled(true);
                                }
                                boolean handled = dispatchTouchEvent(ev2);
                                // Only the obtained copy is recycled; the original event belongs
                                // to the caller.
                                ev2.recycle();
                                return handled;
                            }
                        }
                    }
                    // Reached on every other MOVE that has a sticky list, including moves this
                    // layout keeps dragging.
                    rv.setInterceptEnabled(false);
                }
                break;
            }
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * lastX is written only on DOWN, so x - lastX below is the total sideways travel since the
     * touch began.
     */
    float lastX = 0;
    float downX;
    boolean interceptEnabled = true;
    /**
     * Last state sent to onTopStateChanged, so the listener fires only when isAtTop changes.
     */
    boolean wasAtTop = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        int action = ev.getAction();

        float y = ev.getY();
        float x = ev.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                stopFling();
                lastY = y;
                lastX = x;
                downX = x;
                interceptEnabled = true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                interceptEnabled = true;
                isDragging = false;
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = y - lastY;
                getCurrentScrollView();

                // Counts as horizontal when sideways travel is more than twice the vertical
                // change, e.g. dx 30 and dy 10 give 15 > 10; past the slop this returns false and
                // leaves the move to the children.
                final boolean isHorizontalFlip = Math.abs(x - lastX) * 0.5f > Math.abs(y - lastY);
                if (isHorizontalFlip && Math.abs(x - downX) > touchSlop) {
                    interceptEnabled = false;
                    return intercept;
                }
                // Vertical moves within touch slop fall through to the default, which does not
                // intercept.
                if (Math.abs(dy) > touchSlop) {
                    isDragging = true;
                    if (currentScrollView instanceof StickyScrollChild) {
                        StickyScrollChild rv = (StickyScrollChild) currentScrollView;
                        //当headerView没全部隐藏是拦截
                        if (!isAtTop) {
                            // Movement is fed to the tracker here because onTouchEvent only sees
                            // the events after this one; lastY moves so the first dy there starts
                            // from this point.
                            rv.setInterceptEnabled(true);
                            obtainVelocityTracker();
                            velocityTracker.addMovement(ev);
                            lastY = y;
                            return true;
                        }

                        // With the header collapsed and the finger moving down, take the gesture
                        // only if the list is at its top; otherwise the list scrolls itself first.
                        if (isAtTop && dy > 0) {
                            if (rv.isAtTop()) {
                                rv.setInterceptEnabled(true);
                                obtainVelocityTracker();
                                velocityTracker.addMovement(ev);
                                lastY = y;
                                return true;
                            } else {
                                childHandlingTouch = false;
                            }
                        }
                    }
                }

                break;
            default:
                break;
        }
        if (!intercept) {
            intercept = super.onInterceptTouchEvent(ev);
        }
        return intercept;
    }

    /**
     * Asks the adapter for the fragment at the current item and finds its view with id listView.
     * If that view is a StickyScrollChild, it registers this layout and a new empty callback on
     * it. With any other adapter type the previous currentScrollView is kept.
     */
    private void getCurrentScrollView() {
        int currentItem = viewPager.getCurrentItem();
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter instanceof FragmentPagerAdapter) {
            FragmentPagerAdapter fadapter = (FragmentPagerAdapter) adapter;
            Fragment item = (Fragment) fadapter.instantiateItem(viewPager, currentItem);
            currentScrollView = (ViewGroup) item.getView().findViewById(R.id.listView);
            if (currentScrollView instanceof StickyScrollChild) {
                StickyScrollChild rv = (StickyScrollChild) currentScrollView;
                rv.setStickyNavLayout(StickyNavLayout.this);
                rv.setScrollListener(new StickyNavCallback() {
                });
            }
        } else if (adapter instanceof FragmentStatePagerAdapter) {
            FragmentStatePagerAdapter fsAdapter = (FragmentStatePagerAdapter) adapter;
            Fragment item = (Fragment) fsAdapter.instantiateItem(viewPager, currentItem);
            currentScrollView = (ViewGroup) item.getView().findViewById(R.id.listView);
            if (currentScrollView instanceof StickyScrollChild) {
                StickyScrollChild rv = (StickyScrollChild) currentScrollView;
                rv.setStickyNavLayout(StickyNavLayout.this);
                rv.setScrollListener(new StickyNavCallback() {
                });
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isDealed = true;
        // Every event reaching here is tracked, so UP can measure the release speed.
        obtainVelocityTracker();
        velocityTracker.addMovement(event);
        int action = event.getAction();
        float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastY = y;
                return isDealed;

            case MotionEvent.ACTION_UP:
                isDragging = false;
                // Velocity in pixels per second, capped at the maximum; it is negated because a
                // downward finger speed must lower scrollY. E.g. a release at -2000 (finger moving
                // up) flings with +2000 and collapses the header further.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocityY = (int) velocityTracker.getYVelocity();
                if (Math.abs(velocityY) > minFlingVelocity) {
                    isFlinging = true;
                    fling(-velocityY);
                }
                recycleVelocityTracker();
                break;

            case MotionEvent.ACTION_MOVE:
                float dy = y - lastY;
                // scrollTo clamps the result, so dragging past either end leaves scrollY at 0 or
                // headerHeight.
                scrollBy(0, (int) -dy);


                // 头部完全收起后继续上滑，重新派发DOWN，把事件交还给子列表
                if (getScrollY() == headerHeight && dy < 0) {
                    childHandlingTouch = false;
                    if (currentScrollView instanceof StickyScrollChild) {
                        StickyScrollChild rv = (StickyScrollChild) currentScrollView;
                        rv.setInterceptEnabled(true);
                    }
                    // The same event object is rewritten to DOWN and dispatched so the list starts
                    // a new gesture here; it also reaches super.onTouchEvent below as a DOWN.
                    event.setAction(MotionEvent.ACTION_DOWN);
                    dispatchTouchEvent(event);
                }

                if (currentScrollView instanceof StickyScrollChild) {
                    StickyScrollChild rv = (StickyScrollChild) currentScrollView;
                    // Tells the list about each drag step of this layout.
                    rv.onParentScroll();
                }

                lastY = y;
                break;

            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                recycleVelocityTracker();

                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            default:
                break;
        }
        isDealed = super.onTouchEvent(event);
        return isDealed;
    }

    /**
     * Flings scrollY from its current value within 0 to headerHeight; positive velocity collapses
     * the header, and invalidate makes computeScroll step the animation.
     */
    public void fling(int velocityY) {
        scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, headerHeight);
        invalidate();
    }

    /**
     * Clamps y into 0..headerHeight and stores it in scrollOffset. It then reports progress and
     * scrolls only if the value changed. Finally it updates isAtTop and fires onTopStateChanged
     * when that flips.
     */
    @Override
    public void scrollTo(int x, int y) {
        if (y < 0) {
            y = 0;
        }
        if (y > headerHeight) {
            y = headerHeight;
        }
        scrollOffset = y;
        if (distanceListener != null && headerHeight != 0) {
            // The first progress reaches 0 at half the header height, the second is linear. With
            // headerHeight 400, y 100 gives 1 - 200/400 = 0.5 and 0.75, and y 300 gives 0 and
            // 0.25; the headerHeight check avoids dividing by zero before measurement.
            float tempy = y;
            if (y * 2f > headerHeight) {
                tempy = headerHeight;
            } else {
                tempy = tempy * 2;
            }
            distanceListener.onScrollProgress(1 - tempy / headerHeight, 1 - (float) y / headerHeight);
        }
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
        isAtTop = getScrollY() == headerHeight;
        if (distanceListener != null && headerHeight != 0) {
            if (wasAtTop != isAtTop) {
                wasAtTop = isAtTop;
                distanceListener.onTopStateChanged(wasAtTop);
            }
        }
    }

    @Override
    public void computeScroll() {

        // Each frame applies the scroller's position through scrollTo and requests another frame
        // until the scroller finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            invalidate();

            // 头部收起后把剩余的速度交给子列表继续滑动
            if (scroller.getCurrY() >= headerHeight && isFlinging) {
                isFlinging = false;
                childHandlingTouch = false;
                if (currentScrollView instanceof StickyScrollChild) {
                    StickyScrollChild rv = (StickyScrollChild) currentScrollView;
                    // The list continues with the scroller's current velocity; the flag was
                    // cleared first so this hand-off happens once per fling.
                    rv.fling((int) scroller.getCurrVelocity());
                }
            }
        }
    }

    /**
     * The tracker is created lazily and released on UP or CANCEL, so the next gesture obtains a
     * new one.
     */
    private void obtainVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    public void setDistanceToTopPositionLinstener(DistanceToTopListener toTopPositionLinstener) {
        this.distanceListener = toTopPositionLinstener;
    }

    /**
     * onScrollProgress receives the eased and the linear open fraction from scrollTo, 1 with the
     * header fully shown and 0 when hidden; onTopStateChanged receives the new isAtTop.
     */
    public interface DistanceToTopListener {
        void onTopStateChanged(boolean isTop);

        void onScrollProgress(float openProgress, float interpolatedTime);
    }

    /**
     * Reports true when no sticky list is known.
     */
    public boolean getListViewIsTop() {
        boolean isTop = true;
        if (currentScrollView instanceof StickyScrollChild) {
            StickyScrollChild rv = (StickyScrollChild) currentScrollView;
            isTop = rv.isAtTop();
        }
        return isTop;
    }

    public void setIsIntercept(boolean isIntercept) {
        if (currentScrollView instanceof StickyScrollChild) {
            StickyScrollChild rv = (StickyScrollChild) currentScrollView;
            rv.setInterceptEnabled(isIntercept);
        }
    }

    /**
     * Last clamped y passed to scrollTo.
     */
    public int scrollOffset = 0;

    public void stopFling() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
    }

    /**
     * Returns -4700 for screens at least 2560 px tall, otherwise -3500; with screenHeight 0 the
     * smaller magnitude is used.
     */
    public int getVelocityY() {
        int vY = 3500;
        if (screenHeight >= 2560) {
            vY = 4700;
        }
        return -vY;
    }

}
