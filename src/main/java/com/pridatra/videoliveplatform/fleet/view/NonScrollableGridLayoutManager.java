package com.pridatra.videoliveplatform.fleet.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A grid whose scrolling can be turned off: the fleet theme, level and icon pickers show all their
 * items and leave scrolling to the page around them.
 */
public class NonScrollableGridLayoutManager extends GridLayoutManager {

    private boolean scrollEnabled = true;

    public NonScrollableGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }
}
