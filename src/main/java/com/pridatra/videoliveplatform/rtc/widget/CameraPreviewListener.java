package com.pridatra.videoliveplatform.rtc.widget;

import android.view.MotionEvent;

/**
 * What a {@link CameraPreviewFrameView} reports: a single tap (to focus there) and a pinch (the
 * scale factor of the step, to zoom). Each returns whether it used the event.
 */
public interface CameraPreviewListener {

    boolean onSingleTapUp(MotionEvent e);

    boolean onZoomValueChanged(float factor);
}
