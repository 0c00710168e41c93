/*
 * RecyclerView that, when told to, stops its nearest enclosing ViewPager from intercepting
 * touches, so gestures inside the list stay with the list instead of being taken by the pager.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.pgc.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

public class PgcCarrouselRecyclerView extends RecyclerView {

    /**
     * Off by default; setInterceptTouch switches the blocking on or off for the events that
     * follow.
     */
    boolean interceptTouch = false;
    public PgcCarrouselRecyclerView(Context context) {
        super(context);
    }

    public PgcCarrouselRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PgcCarrouselRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setInterceptTouch(boolean intercept) {
        interceptTouch = intercept;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (interceptTouch) {
            // Walk up to the enclosing ViewPager and keep it from taking over the gesture
            ViewParent parent = this;
            while (!((parent = parent.getParent()) instanceof ViewPager)) {
            }
            // The request is repeated on every dispatched event because ViewGroup clears it at the
            // start of each new gesture.
            parent.requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }
}
