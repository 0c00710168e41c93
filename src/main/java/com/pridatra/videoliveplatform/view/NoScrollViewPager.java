/*
 * ViewPager whose scrollTo calls are ignored while noScroll is true, freezing the horizontal
 * offset; when false it behaves as a plain ViewPager.
 */
package com.pridatra.videoliveplatform.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class NoScrollViewPager extends ViewPager {
    private boolean noScroll = false;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Touch handling is not overridden; only the resulting scroll position is held.
        if (!noScroll) {
            super.scrollTo(x, y);
        }
    }

    public boolean isNoScroll() {
        return noScroll;
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

}
