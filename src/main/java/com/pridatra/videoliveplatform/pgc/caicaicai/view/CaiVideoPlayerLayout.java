/*
 * Player layout that answers the base player's getEnterRoomStateInfo request with the room state
 * taken from the room callback set through setLiveRoomEventListener.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.hq.view.HQVideoPlayerLayout;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;

public class CaiVideoPlayerLayout extends HQVideoPlayerLayout {

    private CaiLiveRoomLayout.CaiLiveRoomCallback liveRoomListener2;

    public CaiVideoPlayerLayout(@NonNull Context context) {
        super(context);
    }

    public CaiVideoPlayerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CaiVideoPlayerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLiveRoomEventListener(CaiLiveRoomLayout.CaiLiveRoomCallback listener) {
        liveRoomListener2 = listener;
    }

    /**
     * Returns null until a callback is set. The state is fetched from the callback on each call,
     * not cached.
     */
    @Override
    protected EnterRoomState getEnterRoomStateInfo() {
        return liveRoomListener2 != null ? liveRoomListener2.getRoomState() : null;
    }
}
