/*
 * Immutable roomId, position and kickRid in kickUser's argument order. Unlike RoomKickRequest, it
 * also carries a position.
 */
package com.pridatra.videoliveplatform.voice.data.request;

public class RoomKickPosRequest {

    public final String roomId;

    public final int position;

    public final int kickRid;

    public RoomKickPosRequest(String roomId, int position, int kickRid) {
        this.roomId = roomId;
        this.position = position;
        this.kickRid = kickRid;
    }
}
