/*
 * Grid layout manager whose vertical scrolling is gated by an extra flag on top of the usual grid
 * behavior.
 */
package com.pridatra.videoliveplatform.shortvideo.layoutmanager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

/**
 * 短视频
 */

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

    /**
     * Scrolls vertically only when scrollEnabled is set and the superclass allows it, which also
     * requires a vertical orientation.
     */
    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }

}
