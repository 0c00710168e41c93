/*
 * A ViewPager whose touch interception and touch handling catch an IllegalArgumentException from
 * the base class, print its stack trace and return false. The event then counts as neither
 * intercepted nor consumed, instead of the exception leaving the view.
 */
package com.pridatra.videoliveplatform.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FixedViewPager extends ViewPager {
    public FixedViewPager(Context context) {
        super(context);
    }

    public FixedViewPager(final Context context, final AttributeSet attrs) {

        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean p;
        try {
            p=super.onInterceptTouchEvent(event);
            return p;
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean p;
        try {
            p = super.onTouchEvent(ev);
            return p;
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            return false;
        }
    }

}
