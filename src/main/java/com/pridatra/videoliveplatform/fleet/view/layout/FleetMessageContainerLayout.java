package com.pridatra.videoliveplatform.fleet.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;

/**
 * The message area of the fleet chat room: a touch on it tells the room listener that the chat
 * leaves the input mode (the input panel closes), the touch itself goes on to the messages.
 */
public class FleetMessageContainerLayout extends FrameLayout {
    private LiveRoomLayout.RoomEventListener liveRoomEventListener;

    public FleetMessageContainerLayout(Context context) {
        super(context);
    }

    public FleetMessageContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener listener) {
        this.liveRoomEventListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && liveRoomEventListener != null) {
            liveRoomEventListener.onFullscreenChanged(false);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
