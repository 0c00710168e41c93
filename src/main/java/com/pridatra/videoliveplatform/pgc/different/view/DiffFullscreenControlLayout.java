/*
 * Fullscreen player controls that turn off the base menu and extend the return button: after the
 * base control event 13 is sent, the room event listener is told to schedule a refresh. Every
 * other click goes to the base handler.
 */
package com.pridatra.videoliveplatform.pgc.different.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.pridatra.videoliveplatform.room.view.player.internal.FullscreenControlLayout;

public class DiffFullscreenControlLayout extends FullscreenControlLayout {
    /**
     * Set through setLiveRoomLayoutEventListener; the return-button branch in onClick uses it
     * without a null check, so it must be set before that button is tapped.
     */
    private DiffLiveRoomLayout.LiveRoomEventListener eventListener;

    public DiffFullscreenControlLayout(Context context) {
        super(context);
    }

    public DiffFullscreenControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiffFullscreenControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean isMenuEnabled() {
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (com.pridatra.videoliveplatform.R.id.button_full_control_return == id) {
            notifyControlEvent(13);
            eventListener.onScheduleRefresh();
        } else {
            super.onClick(v);
        }
    }

    public void setLiveRoomLayoutEventListener(DiffLiveRoomLayout.LiveRoomEventListener eventListener){
        this.eventListener = eventListener;
    }
}
