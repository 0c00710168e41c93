/*
 * Stand-in for the KSYun live streamer SDK (com.ksyun.media.streamer; not served by any registry): turns touches on the preview into camera focus and zoom. This device
 * has no camera to focus, so a touch only clears the hint view.
 */
package com.ksyun.media.streamer.capture.camera;

import android.view.MotionEvent;
import android.view.View;

import com.ksyun.media.streamer.capture.CameraCapture;

public class CameraTouchHelper implements View.OnTouchListener {
    private CameraCapture cameraCapture;
    private ICameraHintView hintView;
    private int refocusDelay;

    public void setCameraCapture(CameraCapture capture) {
        cameraCapture = capture;
    }

    public void setRefocusDelay(int delay) {
        refocusDelay = delay;
    }

    public void setCameraHintView(ICameraHintView view) {
        hintView = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && hintView != null) {
            hintView.resetState();
        }
        return true;
    }
}
