/*
 * Provides a video player touch area for this screen that inherits all touch handling from
 * VideoPlayerTouchSpace except the intercept decision.
 */
package com.pridatra.videoliveplatform.pgc.different.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.room.view.player.internal.VideoPlayerTouchSpace;

public class DiffVideoPlayerTouchSpace extends VideoPlayerTouchSpace {

    public DiffVideoPlayerTouchSpace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DiffVideoPlayerTouchSpace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiffVideoPlayerTouchSpace(Context context) {
        super(context);
    }

    /**
     * Returns false for every touch, whatever its position or type.
     */
    @Override
    protected boolean shouldInterceptTouch() {
        return false;
    }

}
