/*
 * Receives every touch on the mini window and passes it to a gesture detector, whose listener
 * drags the window and reports taps back here as clicks.
 */
package com.pridatra.videoliveplatform.service;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class MiniVideoTouchListener implements View.OnClickListener, View.OnTouchListener {

    public Context context;

    private MiniVideoWindowHelper viewHelper;

    private GestureDetector gestureDetector;

    public MiniVideoTouchListener(Context context, MiniVideoWindowHelper viewHelper) {
        this.viewHelper = viewHelper;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Created on the first touch rather than in the constructor, using the same context and
        // helper.
        if (this.gestureDetector == null) {
            this.gestureDetector = new GestureDetector(this.context, new MiniVideoGestureListener(this.context, this.viewHelper, this));
        }
        this.gestureDetector.onTouchEvent(event);
        // Returning true consumes the down event as well, which keeps the rest of the gesture
        // flowing to this listener and its detector.
        return true;
    }
}
