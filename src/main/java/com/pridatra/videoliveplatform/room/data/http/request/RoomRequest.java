/*
 * Holds one room id, stored unchanged.
 */
package com.pridatra.videoliveplatform.room.data.http.request;

public class RoomRequest {

    public String roomId;

    public RoomRequest(String roomid) {
        this.roomId = roomid;
    }
}
