package com.pridatra.videoliveplatform.rtc.widget;

import android.view.ScaleGestureDetector;

/**
 * Hands the preview's pinch steps to its listener, when it has one.
 */
class CameraPreviewScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    private final CameraPreviewFrameView view;

    CameraPreviewScaleListener(CameraPreviewFrameView view) {
        this.view = view;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return view.listener != null && view.listener.onZoomBegin(detector);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        return view.listener != null && view.listener.onZoomOngoing(detector);
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        if (view.listener != null) {
            view.listener.onZoomEnd(detector);
        }
    }
}
