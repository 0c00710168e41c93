/*
 * Answers BaseActiveHelper's request for room data by asking the held XYLiveRoomFragment for its
 * active room info at each call, so the value is fetched every time rather than captured when the
 * callback is made.
 */
package tv.panda.hudong.xingyan.liveroom.fragment;

import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.controller.BaseActiveHelper;

final class LiveRoomActiveCallback implements BaseActiveHelper.Callback {
    private final XYLiveRoomFragment fragment;

    private LiveRoomActiveCallback(XYLiveRoomFragment fragment) {
        this.fragment = fragment;
    }

    public static BaseActiveHelper.Callback of(XYLiveRoomFragment fragment) {
        return new LiveRoomActiveCallback(fragment);
    }

    @Override
    public RoomBaseInfo getRoomInfo() {
        return this.fragment.getActiveRoomInfo();
    }
}
