/*
 * ViewPager that, while showing item 0 with no child views, neither intercepts nor handles touch
 * events, returning false so the events are left to other views; in every other state it behaves
 * as a normal ViewPager.
 */
package tv.panda.hudong.xingxiu.liveroom.view.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CheckIndexViewPager extends ViewPager {
    public CheckIndexViewPager(@NonNull Context context) {
        super(context);
    }

    public CheckIndexViewPager(@NonNull Context context,@Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //位于第0页且没有子视图时不处理触摸事件
        if(getCurrentItem()==0&&getChildCount()==0){
            // Not intercepting lets the gesture continue to other handlers while the pager is
            // empty on its first item.
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //位于第0页且没有子视图时不处理触摸事件
        if(getCurrentItem()==0&&getChildCount()==0){
            // Returning false does not consume the event, so it goes back up to the parent instead
            // of starting a drag on an empty pager.
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
