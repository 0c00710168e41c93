/*
 * Pads the bottom of the scrolling child below an AppBarLayout by the distance the app bar can
 * still collapse, on API levels above 20. Lower levels keep the stock behavior. Example: a total
 * scroll range of 200 with the app bar's top at -50 gives a bottom padding of 150, and at top -200
 * it gives 0.
 */
package com.pridatra.videoliveplatform.fleet.view.behavior;

import android.content.Context;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

public class NoOffsetScrollBehavior extends AppBarLayout.ScrollingViewBehavior {

    public NoOffsetScrollBehavior() {
        super();
    }

    public NoOffsetScrollBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        if (Build.VERSION.SDK_INT > 20) {
            boolean handle = super.onDependentViewChanged(parent, child, dependency);
            int bottomOffset = computeBottomOffset((AppBarLayout) dependency);
            // Padding is reset only when the value actually changes. The method reports a change
            // when either this step or the superclass altered the layout.
            boolean invaliadate = bottomOffset != child.getPaddingBottom();
            if (invaliadate) {
                child.setPadding(child.getPaddingLeft(), child.getPaddingTop(), child.getPaddingRight(), bottomOffset);
            }
            return invaliadate || handle;
        }
        return super.onDependentViewChanged(parent, child, dependency);
    }

    private int computeBottomOffset(AppBarLayout appBarLayout) {
        // With the top at 0 the result is the full scroll range. Each pixel the bar moves up
        // lowers the result by one.
        return appBarLayout.getTotalScrollRange() + appBarLayout.getTop();
    }
}
