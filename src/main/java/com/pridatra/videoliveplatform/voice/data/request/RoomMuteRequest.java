/*
 * Immutable set of the four values that muteUser takes.
 */
package com.pridatra.videoliveplatform.voice.data.request;

public class RoomMuteRequest {

    public final String roomId;

    public final int position;

    public final int rid;

    public final String onOrOff;

    /**
     * Takes rid before position, which reverses the field order. muteUser itself expects rid,
     * roomId, pos, open.
     */
    public RoomMuteRequest(String roomId, int rid, int position, String onOrOff) {
        this.roomId = roomId;
        this.position = position;
        this.rid = rid;
        this.onOrOff = onOrOff;
    }
}
