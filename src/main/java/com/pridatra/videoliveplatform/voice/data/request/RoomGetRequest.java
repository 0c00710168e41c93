/*
 * Mutable holder for the roomid, password and refresh strings of getRoom. getRoom omits from its
 * query any of these that is null.
 */
package com.pridatra.videoliveplatform.voice.data.request;

public class RoomGetRequest {

    public String roomId;

    public String password;

    public String refresh;

    public RoomGetRequest(String roomid, String password, String refresh) {
        this.roomId = roomid;
        this.password = password;
        this.refresh = refresh;
    }
}
