package com.tencent.ilivesdk.core;

/**
 * Stand-in for the room options of Tencent's iLive SDK, which no registry serves: the host to
 * watch and who hears a lost connection.
 */
public class ILiveRoomOption {

    public interface onRoomDisconnectListener {
        void onRoomDisconnect(int errCode, String errMsg);
    }

    private final String hostId;
    private onRoomDisconnectListener disconnectListener;

    public ILiveRoomOption(String hostId) {
        this.hostId = hostId;
    }

    public ILiveRoomOption roomDisconnectListener(onRoomDisconnectListener listener) {
        this.disconnectListener = listener;
        return this;
    }

    public String getHostId() {
        return hostId;
    }

    public onRoomDisconnectListener getRoomDisconnectListener() {
        return disconnectListener;
    }
}
