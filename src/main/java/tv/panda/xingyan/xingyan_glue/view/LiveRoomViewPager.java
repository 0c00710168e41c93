/*
 * A ViewPager whose swiping can be switched off. When pagingEnabled is false, both touch hooks
 * return false, so the pager neither intercepts nor consumes touches and they are left to its
 * children.
 */
package tv.panda.xingyan.xingyan_glue.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Viewpager
 */
public class LiveRoomViewPager extends BaseViewPager {
    /**
     * Defaults to true, so paging works until setPagingEnabled(false) is called.
     */
    private boolean pagingEnabled = true;

    public LiveRoomViewPager(Context context) {
        super(context);
    }

    public LiveRoomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pagingEnabled) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (pagingEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    public void setPagingEnabled(boolean enable) {
        this.pagingEnabled = enable;
    }


}
