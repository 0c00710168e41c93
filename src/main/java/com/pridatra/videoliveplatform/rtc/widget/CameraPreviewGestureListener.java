package com.pridatra.videoliveplatform.rtc.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Hands the preview's single taps to its listener, when it has one.
 */
class CameraPreviewGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final CameraPreviewFrameView view;

    CameraPreviewGestureListener(CameraPreviewFrameView view) {
        this.view = view;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return view.listener != null && view.listener.onSingleTapUp(e);
    }
}
