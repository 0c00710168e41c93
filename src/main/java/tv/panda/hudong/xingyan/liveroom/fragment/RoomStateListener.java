/*
 * Callback through which a room fragment reports state changes, room info and follow status
 * upward; XYWrapLiveRoomFragment implements it to swap its child fragments.
 */
package tv.panda.hudong.xingyan.liveroom.fragment;

import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.bean.RoomInfo;

public interface RoomStateListener {

    void onRoomStateChanged(int state, String actId, String pkActId, RoomInfo roomInfo, boolean isHost);

    void onRoomInfoChanged(RoomBaseInfo roomBaseInfo);

    void setFollowed(boolean followed);
}
