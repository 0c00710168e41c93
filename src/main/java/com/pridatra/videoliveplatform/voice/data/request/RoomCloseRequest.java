/*
 * Immutable set of the four closeRoom values in its argument order: roomId, position (sent as
 * pos), kickRid and the open string.
 */
package com.pridatra.videoliveplatform.voice.data.request;

public class RoomCloseRequest {

    public final String roomId;

    public final int position;

    public final int kickRid;

    public final String open;

    public RoomCloseRequest(String roomId, int position, int kickRid, String open) {
        this.roomId = roomId;
        this.position = position;
        this.kickRid = kickRid;
        this.open = open;
    }
}
