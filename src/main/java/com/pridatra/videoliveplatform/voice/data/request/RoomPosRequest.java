/*
 * Immutable roomId and position pair, the shape of upperUser, lowerUser and quitRoom, which send
 * position as pos.
 */
package com.pridatra.videoliveplatform.voice.data.request;

public class RoomPosRequest {

    public final String roomId;

    public final int position;

    public RoomPosRequest(String roomId, int position) {
        this.roomId = roomId;
        this.position = position;
    }
}
