/*
 * A GLSurfaceView that feeds each touch event to a gesture detector first, and to a pinch-scale
 * detector only when the gesture detector does not handle it. The listener objects are field
 * initializers, so they exist before initView builds the detectors around them in either
 * constructor.
 */
package com.pridatra.videoliveplatform.rtc.widget;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class CameraPreviewFrameView extends GLSurfaceView {
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector.SimpleOnGestureListener gestureListener = new CameraPreviewGestureListener(this);
    private ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener = new CameraPreviewScaleListener(this);
    CameraPreviewListener listener;

    public CameraPreviewFrameView(Context context) {
        super(context);
        initView(context);
    }

    public CameraPreviewFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        Log.i("CameraPreviewFrameView", "initialize");
        scaleDetector = new ScaleGestureDetector(context, scaleListener);
        gestureDetector = new GestureDetector(context, gestureListener);
    }


    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // When the gesture detector handles the event, the scale detector never sees it and the
        // method reports false. Otherwise the scale detector's result is returned.
        if(!gestureDetector.onTouchEvent(motionEvent)){
            return scaleDetector.onTouchEvent(motionEvent);
        }
        return false;
    }

    public void setListener(CameraPreviewListener listener) {
        this.listener = listener;
    }
}
