/*
 * ViewPager that reports it cannot scroll horizontally. All the other overrides delegate unchanged
 * to ViewPager, so touch paging and setCurrentItem behave as in the parent class.
 */
package tv.panda.xingyan.list.view.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {


    public NoScrollViewPager(Context context) {
        super(context);
    }

    // 不允许横向滚动
    @Override
    public boolean canScrollHorizontally(int direction) {
        // Returns false for both directions, so any view that asks whether this pager can scroll
        // sideways is told no. This does not change the pager's own touch handling.
        return false;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);

    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
