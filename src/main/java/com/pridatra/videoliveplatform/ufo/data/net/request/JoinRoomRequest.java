package com.pridatra.videoliveplatform.ufo.data.net.request;

/** The claw machine room that a request is for: the machine type and the room id. */
public class JoinRoomRequest {
    public String ufoType;
    public String roomId;

    public JoinRoomRequest(String ufoType, String roomId) {
        this.ufoType = ufoType;
        this.roomId = roomId;
    }
}
