/*
 * Pager view whose touch handling can be switched off with setPagingEnabled.
 */
package tv.panda.hudong.xingyan.liveroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class LiveRoomViewPager extends BaseViewPager {

    private boolean pagingEnabled = true;

    public LiveRoomViewPager(Context context) {
        super(context);
    }

    public LiveRoomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When paging is disabled the super call is skipped and both methods return false, so
        // touches neither drag the pager nor get intercepted from its children.
        return pagingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }
}
