package com.pridatra.videoliveplatform.ufo.data.net.request;

/** Buys the given number of rounds. */
public class SelectNumberRequest extends JoinRoomRequest {
    public int number;

    public SelectNumberRequest(String ufoType, String roomId, int number) {
        super(ufoType, roomId);
        this.number = number;
    }
}
