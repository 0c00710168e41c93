/*
 * Dot page indicator that hides itself when there are no pages and otherwise wraps the given
 * position into the page range before redrawing.
 */
package com.pridatra.videoliveplatform.fleet.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.view.bannerview.DotAdIndicator;

/**
 * 功能：列表指示器
 */
public class FleetListIndicator extends DotAdIndicator {
    public FleetListIndicator(Context context) {
        super(context);
    }

    public FleetListIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FleetListIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onPageSizeChanged(int position, int pageSize) {
        if (pageSize == 0) {
            setVisibility(GONE);
        } else {
            // The modulo wraps positions past the end, e.g. position 7 with pageSize 3 gives 1;
            // the zero check above keeps it from dividing by zero.
            currentPosition = position % pageSize;
            pageCount = pageSize;
            invalidate();
        }
    }

}
