/*
 * Immutable set of the four logRoomDot arguments in the same order: roomId, rid, and the type and
 * detail strings.
 */
package com.pridatra.videoliveplatform.voice.data.request;

public class RoomDotRequest {

    public final String roomId;

    public final int rid;

    public final String type;

    public final String detail;

    public RoomDotRequest(String roomId, int rid, String type, String detail) {
        this.roomId = roomId;
        this.rid = rid;
        this.type = type;
        this.detail = detail;
    }
}
