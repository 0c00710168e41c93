/*
 * Holds a room id and a user rid, both strings stored as passed.
 */
package com.pridatra.videoliveplatform.room.data.http.request;

public class RoomUserRequest {

    public String roomId;
    public String userRid;

    public RoomUserRequest(String roomid, String rid) {
        this.roomId = roomid;
        this.userRid = rid;
    }
}
