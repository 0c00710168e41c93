/*
 * Vertical LinearLayout that first scrolls its own content by up to the top view's height, then
 * leaves vertical motion to the scrollable child inside the ViewPager's current page. On each
 * move, dispatchTouchEvent and onInterceptTouchEvent decide whether this layout takes the drag:
 * either the top is still visible, or the top is hidden and the child is at its top with the
 * finger pulling down. onTouchEvent then scrolls through scrollTo, which clamps the offset to
 * 0..topViewHeight and reports progress to a listener. On release, a fling runs on the
 * OverScroller through computeScroll and passes its remaining velocity to the child once the top
 * is fully hidden.
 */
package com.pridatra.videoliveplatform.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import com.pridatra.videolivecore.util.Log2;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.widget.StickyChildView;

public class StickyNavLayout extends LinearLayout {
    private Context context;
    // child views of this
    private View topView;
    private View footerView;
    /**
     * Measured in onMeasure to fill the space below the top view. Its current page supplies the
     * scroll child.
     */
    private ViewPager viewPager;
    /**
     * top view 高度
     */
    private int topViewHeight;
    /**
     * Re-resolved on every MOVE by getCurrentScrollView. It is acted on only when it is a
     * StickyChildView.
     */
    private ViewGroup currentScrollView;

    // flags
    /**
     * top view 隐藏
     */
    private boolean isTopHidden = false;

    /**
     * Animates flings of this layout's own scroll offset. fling bounds it to 0..topViewHeight.
     */
    private OverScroller scroller;
    /**
     * 速率跟踪
     */
    private VelocityTracker velocityTracker;
    /**
     * 系统认为的足够引发处理Fling Event的最小速度
     */
    private int minFlingVelocity;
    /**
     * 系统认为的足够引发处理Fling Event的最大速度
     */
    private int maxFlingVelocity;
    /**
     * 手指触摸屏幕的最小距离
     */
    private int touchSlop;
    /**
     * 上一次滑动的坐标
     */
    private float lastY;

    /**
     * Set once a pull-down has been taken back from the child, so later moves of the same pull
     * don't repeat the cancel-and-down sequence. It is cleared by upward moves, by upward
     * scrolling in onTouchEvent, and when a fling reaches the hidden position.
     */
    private boolean isPullInterceptActive = false;

    /**
     * Read once in the constructor and used only by getVelocityY. It stays 0 if no WindowManager
     * is returned.
     */
    private int screenHeight = 0;

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        WindowManager winManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        if (winManager != null){
            screenHeight = winManager.getDefaultDisplay().getHeight();//获取屏幕高度
        }
        scroller = new OverScroller(context);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledTouchSlop();
        maxFlingVelocity = viewConfiguration.getScaledMaximumFlingVelocity();
        minFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
    }

    /**
     * Obtained lazily, so a gesture reuses one tracker until recycleVelocityTracker releases it.
     */
    private void initVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * Nulling after recycle makes the next initVelocityTracker obtain a fresh tracker instead of
     * touching a recycled one.
     */
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * downX and downXPosition are both set to the down x in onInterceptTouchEvent. The
     * horizontal-swipe check measures against them.
     */
    float downX;

    /**
     * Finds the current page's scroll child and wires it back to this layout. The kind of listener
     * depends on whether the adapter is an au or an aw. Adapters of other types leave
     * currentScrollView unchanged.
     */
    private void getCurrentScrollView() {
        int currentItem = viewPager.getCurrentItem();
        PagerAdapter pagerAdapter = viewPager.getAdapter();
        if(pagerAdapter instanceof android.support.v4.app.au) {
            android.support.v4.app.au adapter = (android.support.v4.app.au) pagerAdapter;
            // The item at currentItem is fetched through instantiateItem and cast to Fragment.
            // That fragment's view must already exist for the lookup by
            // R.id.widget_fragment_view_id.
            currentScrollView = (ViewGroup) ((Fragment) adapter.instantiateItem(viewPager, currentItem)).getView()
                    .findViewById(R.id.widget_fragment_view_id);
            if(this.currentScrollView instanceof StickyChildView) {
                StickyChildView scrollView = (StickyChildView) currentScrollView;
                scrollView.setStickyNavLayout(this);
                scrollView.setListViewInterface(new ScrollListenerForPagerAdapter(this));
            }
        } else if(pagerAdapter instanceof android.support.v4.app.aw){
            android.support.v4.app.aw adapter = (android.support.v4.app.aw) pagerAdapter;
            currentScrollView = (ViewGroup) ((Fragment) adapter.instantiateItem(viewPager, currentItem)).getView()
                    .findViewById(R.id.widget_fragment_view_id);
            if(this.currentScrollView instanceof StickyChildView) {
                StickyChildView scrollView = (StickyChildView) currentScrollView;
                scrollView.setStickyNavLayout(this);
                scrollView.setListViewInterface(new ScrollListenerForStatePagerAdapter(this));
            }
        }

    }

    /**
     * The minY of 0 and maxY of topViewHeight keep the fling inside this layout's scroll range.
     * computeScroll then applies each step.
     */
    public void fling(int velocityY) {
        scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, topViewHeight);
        invalidate();
    }

    public boolean isTopHidden() {
        return isTopHidden;
    }

    /**
     * Only aborts a running animation, so calling it while idle has no effect.
     */
    public void stopScroll() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
    }

    /**
     * Each frame applies the scroller's position through the clamping scrollTo and requests
     * another frame until the animation ends.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            invalidate();
            // An upward fling that reaches the fully hidden position hands its current speed to
            // the child. That way the content keeps moving inside the list. isFlinging ensures
            // this handoff happens once per fling.
            if (scroller.getCurrY() >= topViewHeight && isFlinging) {
                isFlinging = false;
                isPullInterceptActive = false;
                if(this.currentScrollView instanceof StickyChildView) {
                    ((StickyChildView) currentScrollView).fling((int) scroller.getCurrVelocity());
                }
            }
        }

    }

    float downXPosition = 0;

    /**
     * Runs before interception. On DOWN it cancels any fling and records lastY. On MOVE it checks
     * whether a pull-down must be taken back from a child that is at its top while the top view is
     * hidden.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                stopScroll();
                lastY = y;

                break;
            case MotionEvent.ACTION_MOVE:
                float dy = y - lastY;
                getCurrentScrollView();
                if (currentScrollView instanceof StickyChildView) {
                    StickyChildView scrollView = (StickyChildView) currentScrollView;
                    // Any upward movement ends a pull takeover, so the child may scroll again.
                    if (dy < 0) {
                        isPullInterceptActive = false;
                    }
                    if (!isPullInterceptActive) {
                        // Both conditions are needed: the top view is fully hidden and the child
                        // can't scroll further up, so pulling down should reveal the top view.
                        if (scrollView.isTop() && isTopHidden) {
                            if(dy > 0){
                                Log2.log("bbbbbbb", "下拉 拦截事件 ");

                                isPullInterceptActive = true;

                                // The current event is re-dispatched as CANCEL to end the child's
                                // gesture. The copy is then dispatched as DOWN so a fresh gesture
                                // starts, and onInterceptTouchEvent can claim it on the following
                                // moves.
                                ev.setAction(MotionEvent.ACTION_CANCEL);
                                MotionEvent cancelEvent = MotionEvent.obtain(ev);
                                dispatchTouchEvent(ev);
                                cancelEvent.setAction(MotionEvent.ACTION_DOWN);


                                if (currentScrollView instanceof StickyChildView) {
                                    scrollView.setIsIntercept(true);
                                }
                                // Returns straight away so super never sees the original event,
                                // which by now has been rewritten to CANCEL.
                                boolean handled = dispatchTouchEvent(cancelEvent);
                                cancelEvent.recycle();
                                return handled;
                            }
                        }

                    }
                    // In every other move, the child gets its intercept flag cleared.
                    scrollView.setIsIntercept(false);
                }


                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    // 是否拦截处理滑动，如果返回true，给自己的onTouchEvent方法处理，否则分发给子View
    boolean intercepting = true;
    boolean lastTopState = false;

    private boolean isDragging;

    /**
     * Returns true when there is no StickyChildView, so callers treat a missing child as already
     * at its top.
     */
    public boolean getListViewIsTop() {
        if(currentScrollView instanceof StickyChildView) {
            return ((StickyChildView) currentScrollView).isTop();
        } else {
            return true;
        }
    }

    /**
     * Returns -4700 when screenHeight is at least 2560 pixels and -3500 otherwise, e.g. -3500 when
     * screenHeight is 1920.
     */
    public int getVelocityY() {
        Log2.log("ggggggggg", "screenHeight = " + screenHeight);
        if(screenHeight >= 2560) {
            return -4700;
        } else {
            return -3500;
        }
    }

    /**
     * Decides whether this layout claims the gesture for onTouchEvent. Horizontal swipes are left
     * to the pager. Vertical drags past touchSlop are claimed while the top view is visible, or
     * while it is hidden and a downward pull meets a child at its top.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        float y = ev.getY();
        float x = ev.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                stopScroll();
                lastY = y;
                downXPosition = x;
                downX = x;
                intercepting = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = y - lastY;
                getCurrentScrollView();
                // A move counts as horizontal when half the x distance exceeds the y distance.
                // Example: 40 px right and 10 px down gives 20 > 10. If touchSlop is 16, then 40 >
                // 16 as well, so interception is refused.
                final boolean shouldExit = 0.5F * Math.abs(x - downXPosition) > Math.abs(y - lastY);
                if (shouldExit) {
                    if (Math.abs(x - downX) > touchSlop) {
                        Log2.log("bbbbbbb", "  横向滑动了 不拦截事件 ");
                        intercepting = false;
                        return false;
                    }
                }

                // A vertical move only counts once it passes touchSlop. Smaller moves fall through
                // to super.
                if (Math.abs(dy) > touchSlop) {
                    isDragging = true;
                    Log2.log("bbbbbbb", "  zhixingle  执行了  ");
                    if (currentScrollView instanceof StickyChildView) {
                        StickyChildView scrollView = (StickyChildView) currentScrollView;
                        Log2.log("bbbbbbb", "  isTopHidden   " + isTopHidden);
                        // While any part of the top view shows, every vertical drag, up or down,
                        // scrolls this layout. The tracker starts recording from this event.
                        if (!isTopHidden) {
                            scrollView.setIsIntercept(true);
                            initVelocityTracker();
                            velocityTracker.addMovement(ev);
                            lastY = y;
                            Log2.log("bbbbbbb", "  stickynavlayout  自己执行事件   1   ");
                            return true;
                        } else if (isTopHidden && dy > 0) {
                            if (scrollView.isTop()) {
                                scrollView.setIsIntercept(true);
                                initVelocityTracker();
                                velocityTracker.addMovement(ev);
                                lastY = y;
                                Log2.log("bbbbbbb", "  stickynavlayout  自己执行事件   2  ");
                                return true;
                            } else {
                                isPullInterceptActive = false;
                            }
                        }
                    }
                } else {
                    Log2.log("bbbbbbb", "  flag     ====  " + intercepting);
                }
                break;
            // End of gesture: resets the drag flags and releases the tracker.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                intercepting = true;
                recycleVelocityTracker();
                break;
            default:
                break;
        }
        Log2.log("bbbbbbb", "  super.onInterceptTouchEvent(ev);  ");
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Set by a release fling in onTouchEvent and consumed in computeScroll when the fling reaches
     * topViewHeight.
     */
    boolean isFlinging = false;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log2.log("hhhhhhhhhhh", "-getPaddingTop()=" + getPaddingTop()
                + "   getPaddingBottom()   = " + getPaddingBottom());
        // The pager gets the full height minus bottom padding and the footer. With the top
        // scrolled away, pager and footer then fill the layout. Example: 1920 measured, 0 padding
        // and a 100 footer give a 1820 pager. footerView, viewPager and topView must be non-null
        // here.
        int height = getMeasuredHeight() - getPaddingBottom() - footerView.getMeasuredHeight();
        viewPager.measure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

        // Recomputed on every measure. scrollTo, fling and computeScroll all use it as the scroll
        // limit.
        topViewHeight = topView.getMeasuredHeight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    /**
     * Handles gestures this layout has claimed. Each event goes into the velocity tracker before
     * the action is read.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        initVelocityTracker();
        velocityTracker.addMovement(ev);
        int action = ev.getAction();
        float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = y - lastY;
                // The scroll offset moves opposite to the finger. Pulling down (dy > 0) lowers
                // scrollY and reveals the top view; scrollTo clamps the result.
                scrollBy(0, (int) -dy);
                // Once the top is fully hidden and the finger still moves up, the event is
                // rewritten to DOWN and re-dispatched. That starts a new gesture, and the child
                // can take it over from this point.
                if ((getScrollY() == topViewHeight && dy < 0)) {
                    Log2.log("bbbbbbb", "getScrollY() = " + getScrollY() + "   mTopViewHeight " + topViewHeight + "   dy = " + dy);
                    isPullInterceptActive = false;
                    if (currentScrollView instanceof StickyChildView) {
                        ((StickyChildView) currentScrollView).setIsIntercept(true);
                    }
                    ev.setAction(MotionEvent.ACTION_DOWN);
                    dispatchTouchEvent(ev);
                }
                // Notifies the child after every move so it can react to the parent's offset.
                if (currentScrollView instanceof StickyChildView) {
                    ((StickyChildView) currentScrollView).onParentScroll();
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
            case MotionEvent.ACTION_UP:
                isDragging = false;
                // Velocity is in pixels per second, from the 1000 ms unit, capped at
                // maxFlingVelocity.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocityY = (int) velocityTracker.getYVelocity();
                if (Math.abs(velocityY) > minFlingVelocity) {
                    isFlinging = true;
                    // Negated because finger velocity and scroll direction are opposite. An upward
                    // flick gives a negative y velocity and a positive fling that hides the top
                    // view.
                    fling(-velocityY);
                }
                recycleVelocityTracker();
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    DistanceToTopListener distanceListener;

    public void setDistanceToTopPositionLinstener(DistanceToTopListener l) {
        this.distanceListener = l;
    }

    /**
     * Mirrors the last clamped y passed to scrollTo.
     */
    public int scrollOffset = 0;

    /**
     * Every scroll path ends here, including scrollBy and computeScroll. y is clamped to
     * 0..topViewHeight, the listener gets two fractions of the remaining top height, and
     * isTopHidden is updated.
     */
    @Override
    public void scrollTo(int x, int y) {
        if (y <= 0) {
            y = 0;
        }
        if (y >= topViewHeight) {
            y = topViewHeight;
        }
        this.scrollOffset = y;
        if (distanceListener != null && topViewHeight != 0) {
            // The first fraction falls twice as fast as the second. With topViewHeight 400 and y
            // 100 it gives 1 - 200/400 = 0.5 and 1 - 100/400 = 0.75. At y 300 it gives 0 and 0.25.
            distanceListener.onDistanceChanged(1 - (float) ((y * 2 > topViewHeight) ? topViewHeight : y * 2) / topViewHeight, 1 - (float) y / topViewHeight);
        }
        // Skips super when the clamped y is already the current offset.
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
        Log2.log("qqqqqqqqqqq", " y  = " + y + "   getscrolly=" + getScrollY() + "   topviewheight = "
                + topViewHeight);
        // The top counts as hidden only at exactly topViewHeight.
        isTopHidden = getScrollY() == topViewHeight;
        // onTopHiddenChanged fires only on transitions. lastTopState starts false, so a first
        // state of not hidden doesn't notify.
        if (distanceListener != null && topViewHeight != 0 && lastTopState != isTopHidden) {
            lastTopState = isTopHidden;
            distanceListener.onTopHiddenChanged(lastTopState);
        }
    }

    /**
     * Has no effect until getCurrentScrollView has found a StickyChildView.
     */
    public void setIsIntercept(boolean isIntercept) {
        if(currentScrollView instanceof StickyChildView) {
            ((StickyChildView) currentScrollView).setIsIntercept(isIntercept);
        }
    }
}
