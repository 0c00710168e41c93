/*
 * Lets a ViewPager sit inside a vertically scrolling ancestor (verticalInterferenceView). On
 * ACTION_DOWN it blocks the ancestor from intercepting. It gives the gesture back when the motion
 * is mostly vertical, when the finger pulls past the first or last page by more than touchSlop
 * pixels, or when the gesture ends. A VelocityTracker is obtained on the first down, cleared and
 * reused for later gestures, and recycled on detach. The pager's own interception result is always
 * returned unchanged.
 */
package com.pridatra.videoliveplatform.view.bannerview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewParent;

public class CustomViewPager extends ViewPager {

    /**
     * When null, all of the ancestor handling below is skipped and the pager behaves as a plain
     * ViewPager.
     */
    private ViewParent verticalInterferenceView;

    public void setVerticalInterferenceView(ViewParent vertical_interference_view) {
        verticalInterferenceView = vertical_interference_view;
    }

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //在首页或末页，手指X轴的移动距离超过这个距离时，允许父窗口拦截事件
    private final int touchSlop = 5;
    /**
     * Raw touch coordinates recorded at ACTION_DOWN. Only downX feeds the edge-swipe tests below.
     */
    private int downX;
    private int downY;
    //用于判断手指移动方向
    private VelocityTracker velocityTracker = null;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(verticalInterferenceView != null){
            int moveX = (int) ev.getX();
            int moveY = (int) ev.getY();
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                downX = moveX;
                downY = moveY;
                // By default the pager owns the gesture from the first touch, so the ancestor
                // cannot steal a horizontal swipe.
                verticalInterferenceView.requestDisallowInterceptTouchEvent(true);
                // Obtained lazily once, then cleared and reused for each new gesture.
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                } else {
                    velocityTracker.clear();
                }
                velocityTracker.addMovement(ev);
            }
            if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP) {
                verticalInterferenceView.requestDisallowInterceptTouchEvent(false);
                if (velocityTracker != null) {
                    velocityTracker.clear();
                }
            }else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                // Positive when the finger has moved right of the down point, negative when it has
                // moved left.
                int dx = moveX - downX;
                velocityTracker.addMovement(ev);
                // The unit of 1000 gives velocities in pixels per second. Only the ratio between
                // the Y and X speeds matters below.
                velocityTracker.computeCurrentVelocity(1000);
                // Mostly vertical motion is handed back so the ancestor can scroll vertically.
                if(Math.abs(velocityTracker.getYVelocity())>Math.abs(velocityTracker.getXVelocity())){
                    verticalInterferenceView.requestDisallowInterceptTouchEvent(false);
                }else if(getCurrentItem()==0&&dx>touchSlop){
                    verticalInterferenceView.requestDisallowInterceptTouchEvent(false);
                }else if(getAdapter()!=null&&getCurrentItem()==getAdapter().getCount()-1&&dx<-touchSlop){
                    verticalInterferenceView.requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        // The disallow requests only affect the ancestor. This view's own interception decision is
        // always the ViewPager's.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (velocityTracker != null) {
            velocityTracker.recycle();
            // Nulling after recycle makes the next ACTION_DOWN obtain a fresh tracker instead of
            // touching a recycled one.
            velocityTracker = null;
        }
    }
}
