/*
 * Holds a room id and a group id, replacing the empty defaults with the passed values.
 */
package com.pridatra.videoliveplatform.room.data.http.request;

public class RoomGroupRequest {

    public String roomId = "";
    public String groupId = "";

    public RoomGroupRequest(String roomid, String groupid) {
        this.roomId = roomid;
        this.groupId = groupid;
    }

}
