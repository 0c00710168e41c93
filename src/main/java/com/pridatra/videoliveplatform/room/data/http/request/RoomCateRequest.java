/*
 * Holds a room id and a category; the no-argument constructor keeps both as empty strings.
 */
package com.pridatra.videoliveplatform.room.data.http.request;

public class RoomCateRequest {

    public String roomId = "";
    public String cate = "";

    public RoomCateRequest() {

    }

    public RoomCateRequest(String roomId, String cate) {
        this.roomId = roomId;
        this.cate = cate;
    }
}
