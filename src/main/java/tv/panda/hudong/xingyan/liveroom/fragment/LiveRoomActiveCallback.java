package tv.panda.hudong.xingyan.liveroom.fragment;

import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.controller.BaseActiveHelper;

/**
 * Room info is read at each call from getActiveRoomInfo, not captured once.
 */
final class LiveRoomActiveCallback implements BaseActiveHelper.Callback {
    private final XYLiveRoomFragment arg$1;

    private LiveRoomActiveCallback(XYLiveRoomFragment arg$1) {
        this.arg$1 = arg$1;
    }

    public static BaseActiveHelper.Callback of(XYLiveRoomFragment arg$1) {
        return new LiveRoomActiveCallback(arg$1);
    }

    @Override
    public RoomBaseInfo getRoomInfo() {
        return this.arg$1.getActiveRoomInfo();
    }
}
