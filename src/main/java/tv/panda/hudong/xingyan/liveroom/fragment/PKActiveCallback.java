/*
 * Supplies BaseActiveHelper with room data from the held XYPKLiveRoomFragment, calling
 * provideRoomBaseInfo on every getRoomInfo request instead of storing a copy; instances come only
 * from the static factory.
 */
package tv.panda.hudong.xingyan.liveroom.fragment;

import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.controller.BaseActiveHelper;

final class PKActiveCallback implements BaseActiveHelper.Callback {
    private final XYPKLiveRoomFragment fragment;

    private PKActiveCallback(XYPKLiveRoomFragment fragment) {
        this.fragment = fragment;
    }

    public static BaseActiveHelper.Callback of(XYPKLiveRoomFragment fragment) {
        return new PKActiveCallback(fragment);
    }

    @Override
    public RoomBaseInfo getRoomInfo() {
        return this.fragment.provideRoomBaseInfo();
    }
}
