package com.pridatra.videoliveplatform.room.data.http.request;

public class StickPropRequest {

    public String roomId;
    public String rid;

    public StickPropRequest(String roomId, String rid) {
        this.roomId = roomId;
        this.rid = rid;
    }
}
