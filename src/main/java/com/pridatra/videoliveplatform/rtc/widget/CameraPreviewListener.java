package com.pridatra.videoliveplatform.rtc.widget;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * What a {@link CameraPreviewFrameView} reports: a single tap (to focus there) and the start, each
 * step and the end of a pinch (to zoom). Each boolean answer tells whether it used the event.
 */
public interface CameraPreviewListener {

    boolean onSingleTapUp(MotionEvent e);

    boolean onZoomBegin(ScaleGestureDetector detector);

    boolean onZoomOngoing(ScaleGestureDetector detector);

    void onZoomEnd(ScaleGestureDetector detector);
}
