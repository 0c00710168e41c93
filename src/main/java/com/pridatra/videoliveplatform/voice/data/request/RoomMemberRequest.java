/*
 * Immutable roomId and rid pair, the shape of the getUserInfo query and the sendHeartbeat fields.
 */
package com.pridatra.videoliveplatform.voice.data.request;

public class RoomMemberRequest {

    public final String roomId;

    public final int rid;

    public RoomMemberRequest(String roomId, int rid) {
        this.roomId = roomId;
        this.rid = rid;
    }
}
