package com.pridatra.videoliveplatform.ufo.data.net.request;

/** Settles one round, named by its playId. */
public class SettleRequest extends JoinRoomRequest {
    public String playId;

    public SettleRequest(String ufoType, String roomId, String playId) {
        super(ufoType, roomId);
        this.playId = playId;
    }
}
