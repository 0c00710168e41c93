/*
 * Immutable roomId and kickRid pair, matching kickRoomUser, which sends kickRid as kick_rid.
 */
package com.pridatra.videoliveplatform.voice.data.request;

public class RoomKickRequest {

    public final String roomId;

    public final int kickRid;

    public RoomKickRequest(String roomId, int kickRid) {
        this.roomId = roomId;
        this.kickRid = kickRid;
    }
}
