/*
 * Basic player controls for this room type that use their own layout resource and pass the room
 * event listener down to the fullscreen controls.
 */
package com.pridatra.videoliveplatform.pgc.different.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.common.view.PGCBasicControlLayout;

/**
 * The three constructors only delegate to the base class; the listener hand-off below is the only
 * added behaviour.
 */
public class DiffBasicControlLayout extends PGCBasicControlLayout {
    public DiffBasicControlLayout(Context context) {
        super(context);
    }

    public DiffBasicControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiffBasicControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_basic_control_diff;
    }

    /**
     * Assumes the inherited fullscreenControl is a DiffFullscreenControlLayout. Any other
     * layout makes this cast throw.
     */
    public void setLiveRoomLayoutEventListener(DiffLiveRoomLayout.LiveRoomEventListener eventListener) {
        ((DiffFullscreenControlLayout)fullscreenControl).setLiveRoomLayoutEventListener(eventListener);
    }
}
