package com.pridatra.videoliveplatform.rtc.widget;

import android.view.ScaleGestureDetector;

/**
 * Hands the preview's pinch steps to its listener as zoom factors, when it has one.
 */
class CameraPreviewScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    private final CameraPreviewFrameView view;

    CameraPreviewScaleListener(CameraPreviewFrameView view) {
        this.view = view;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        return view.listener != null && view.listener.onZoomValueChanged(detector.getScaleFactor());
    }
}
