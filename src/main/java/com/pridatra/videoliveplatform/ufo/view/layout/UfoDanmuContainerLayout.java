package com.pridatra.videoliveplatform.ufo.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Holds the claw machine room's chat list. Like the room's other areas, a touch on it asks the
 * room for fullscreen.
 */
public class UfoDanmuContainerLayout extends FrameLayout {

    private UfoLiveRoomLayout.UfoLiveRoomEventListener liveRoomListener;

    public UfoDanmuContainerLayout(Context context) {
        super(context);
    }

    public UfoDanmuContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLiveRoomEventListener(UfoLiveRoomLayout.UfoLiveRoomEventListener listener) {
        this.liveRoomListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && liveRoomListener != null) {
            liveRoomListener.onFullscreenChanged(true);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
