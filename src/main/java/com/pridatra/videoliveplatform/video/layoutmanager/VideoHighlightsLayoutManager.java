/*
 * A GridLayoutManager whose vertical scrolling is additionally gated by a flag; all three
 * constructors pass straight through to the grid.
 */
package com.pridatra.videoliveplatform.video.layoutmanager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

public class VideoHighlightsLayoutManager extends GridLayoutManager {
    private boolean scrollEnabled = true;

    public VideoHighlightsLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public VideoHighlightsLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public VideoHighlightsLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollVertically() {
        // Scrolling needs both the flag and the grid's own permission; while scrollEnabled is true
        // the result equals the base class's.
        return scrollEnabled && super.canScrollVertically();
    }
}
