package com.tencent.ilivesdk.core;

/**
 * Part of the stand-in for Tencent's iLive SDK: lets the live manager record the room it joined.
 */
public final class RoomAccess {

    private RoomAccess() {
    }

    public static void enter(int roomId, ILiveRoomOption option) {
        ILiveRoomManager.getInstance().enter(roomId, option);
    }

    public static void leave() {
        ILiveRoomManager.getInstance().leave();
    }
}
