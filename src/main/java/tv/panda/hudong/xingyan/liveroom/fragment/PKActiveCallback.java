package tv.panda.hudong.xingyan.liveroom.fragment;

import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.controller.BaseActiveHelper;

/**
 * Room info is fetched at each call, so the helper sees whatever the fragment holds at that
 * moment.
 */
final class PKActiveCallback implements BaseActiveHelper.Callback {
    private final XYPKLiveRoomFragment arg$1;

    private PKActiveCallback(XYPKLiveRoomFragment arg$1) {
        this.arg$1 = arg$1;
    }

    public static BaseActiveHelper.Callback of(XYPKLiveRoomFragment arg$1) {
        return new PKActiveCallback(arg$1);
    }

    @Override
    public RoomBaseInfo getRoomInfo() {
        return this.arg$1.provideRoomBaseInfo();
    }
}
