/*
 * Immutable roomId and rid pair, identical in shape to RoomMemberRequest.
 */
package com.pridatra.videoliveplatform.voice.data.request;

public class RoomRidRequest {

    public final String roomId;

    public final int rid;

    public RoomRidRequest(String roomId, int rid) {
        this.roomId = roomId;
        this.rid = rid;
    }
}
