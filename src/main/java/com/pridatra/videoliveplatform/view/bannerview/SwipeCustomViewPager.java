/*
 * A ViewPager that decides on each gesture whether movement belongs to it or to the parent, and
 * keeps an optional SwipeRefreshLayout disabled while the pager owns the touch.
 */
package com.pridatra.videoliveplatform.view.bannerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自定义ViewPager控件
 * 解决当前ViewPage在下拉刷新控件中使用时，左右滑动时的事件的传递问题
 */
public class SwipeCustomViewPager extends CustomViewPager {
    /**
     * Optional; when it is null, only the parent's interception is toggled.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    //按下时候的Y的坐标
    private float downY;
    //按下时候的X的坐标
    private float downX;

    public SwipeCustomViewPager(Context context) {
        super(context);
    }

    public SwipeCustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Secondary-pointer actions match no case and change nothing.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //按下时候的X Y坐标
                downX = ev.getX();
                downY = ev.getY();
                // On down the pager claims the gesture at once and disables refresh, so a pull
                // cannot start before the direction is known.
                this.getParent().requestDisallowInterceptTouchEvent(true);
                //暂时禁用父view的动作事件
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setEnabled(false);
                }
                break;
            //对应事件ACTION_UP, case ACTION_CANCEL，即将事件交给父容器处理
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                //抬起或取消事件时候，重新打开父view的触摸事件
                this.getParent().requestDisallowInterceptTouchEvent(false);
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setEnabled(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                //当滑动时候判断X轴和y轴的位置大小
                if (Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {//横坐标大于纵坐标，说明为左右滑动
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                    //暂时禁用父view的动作事件
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setEnabled(false);
                    }
                } else {
                    this.getParent().requestDisallowInterceptTouchEvent(false);
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setEnabled(true);
                    }
                }
                break;
            default:
                break;
        }
        // The event always goes on to the normal pager dispatch; this method only adjusts the
        // parent's interception and the refresh layout.
        return super.dispatchTouchEvent(ev);
    }

}
