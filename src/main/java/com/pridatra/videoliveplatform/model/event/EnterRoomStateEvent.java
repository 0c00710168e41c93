package com.pridatra.videoliveplatform.model.event;

import com.pridatra.videoliveplatform.model.room.RoomInfo;

/**
 * Callback contract for being told that the current room has changed, receiving the new RoomInfo.
 */
public interface EnterRoomStateEvent {


    /**
     * 切换房间
     */
    public void onChangeRoomInfo(RoomInfo roomInfo);
}
