/*
 * Immutable roomId, title and notice, the three values that updateRoom posts together in one form
 * request.
 */
package com.pridatra.videoliveplatform.voice.data.request;

public class RoomUpdateRequest {

    public final String roomId;

    public final String title;

    public final String notice;

    public RoomUpdateRequest(String roomId, String title, String notice) {
        this.roomId = roomId;
        this.title = title;
        this.notice = notice;
    }
}
