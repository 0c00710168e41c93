package com.tencent.ilivesdk.core;

/**
 * Stand-in for the room manager of Tencent's iLive SDK, which no registry serves: it keeps the
 * room that was joined and whether the activity holding it is in front. No media flows.
 */
public class ILiveRoomManager {

    private static final ILiveRoomManager INSTANCE = new ILiveRoomManager();

    private int roomId = -1;
    private ILiveRoomOption option;
    private boolean paused;

    public static ILiveRoomManager getInstance() {
        return INSTANCE;
    }

    void enter(int roomId, ILiveRoomOption option) {
        this.roomId = roomId;
        this.option = option;
    }

    void leave() {
        roomId = -1;
        option = null;
    }

    public int getRoomId() {
        return roomId;
    }

    public boolean isEnterRoom() {
        return roomId != -1;
    }

    public boolean isPaused() {
        return paused;
    }

    public void onResume() {
        paused = false;
    }

    public void onPause() {
        paused = true;
    }
}
