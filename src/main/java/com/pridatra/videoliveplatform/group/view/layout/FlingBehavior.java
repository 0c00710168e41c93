/*
 * Lets an AppBarLayout decide whether a nested fling from a scrolling child counts as consumed
 * before handing it to the standard behavior, so the bar only takes over the fling when the child
 * sits at its top.
 */
package com.pridatra.videoliveplatform.group.view.layout;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ScrollingView;
import android.util.AttributeSet;
import android.view.View;

public class FlingBehavior extends AppBarLayout.Behavior {

    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        return consumeFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    public boolean consumeFling(CoordinatorLayout coordinatorLayout, final AppBarLayout appBarLayout, View target, float velocityX, float velocityY, boolean consumed) {
        // A scrolling target only leaves the fling unconsumed when flung down while already at its top
        if (target instanceof ScrollingView) {
            // Example: velocityY -800 at offset 0 gives false; velocityY 800, or any velocity at
            // offset 120, gives true. A target that is not a ScrollingView keeps the caller's
            // value.
            consumed = velocityY > 0 || ((ScrollingView) target).computeVerticalScrollOffset() > 0;
        }

        return super.onNestedFling(coordinatorLayout, appBarLayout, target, velocityX, velocityY, consumed);
    }
}
