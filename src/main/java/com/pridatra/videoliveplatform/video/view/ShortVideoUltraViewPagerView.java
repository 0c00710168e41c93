/*
 * A view pager whose swiping can be switched off through setScrollEnabled; the flag starts as true
 * in both constructors. When it is false, both touch methods return false without calling the
 * superclass, so the pager neither intercepts nor handles touches and leaves them to other views.
 */
package com.pridatra.videoliveplatform.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tmall.ultraviewpager.UltraViewPagerView;

public class ShortVideoUltraViewPagerView extends UltraViewPagerView {
    private boolean scrollEnabled;// 是否可以滑动

    public ShortVideoUltraViewPagerView(Context context) {
        super(context);
        scrollEnabled = true;
    }

    public ShortVideoUltraViewPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollEnabled = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }
}
