/*
 * Reads room data on demand from a Callback that must be set with setCallback. Each getter returns
 * null or "" whenever the callback, the room info or a nested object is missing. Nothing is
 * cached: each call asks the callback again, so results always follow its current data.
 */
package tv.panda.hudong.library.controller;

import tv.panda.hudong.library.bean.HostInfo;
import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.bean.RoomInfo;

public class BaseActiveHelper {
    protected Callback mCallback;

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public HostInfo getHostInfo() {
        HostInfo hostInfo = null;
        RoomBaseInfo roomBaseInfo = getRoomBaseInfo();
        if (roomBaseInfo != null) {
            hostInfo = roomBaseInfo.getHostinfo();
        }
        return hostInfo;
    }

    /**
     * getRoomInfo() is called twice, once for the null check and once for the value, so the
     * callback should return the same object both times.
     */
    public RoomBaseInfo getRoomBaseInfo() {
        RoomBaseInfo roomBaseInfo = null;
        if (mCallback != null && mCallback.getRoomInfo() != null) {
            roomBaseInfo = mCallback.getRoomInfo();
        }
        return roomBaseInfo;
    }

    /**
     * Returns "" instead of null when any link is missing. If the room info itself returns a null
     * id, that null is passed on unchanged.
     */
    public String getRoomId() {
        String roomId = "";
        RoomBaseInfo roomBaseInfo = getRoomBaseInfo();
        if (roomBaseInfo != null) {
            RoomInfo roominfo = roomBaseInfo.getRoominfo();
            if (roominfo != null) {
                roomId = roominfo.getRoomid();
            }
        }
        return roomId;
    }

    /**
     * The host id comes from the room info's rid field, not from the host info.
     */
    public String getHostId() {
        String hostId = "";
        RoomBaseInfo roomBaseInfo = getRoomBaseInfo();
        if (roomBaseInfo != null) {
            RoomInfo roominfo = roomBaseInfo.getRoominfo();
            if (roominfo != null) {
                hostId = roominfo.getRid();
            }
        }
        return hostId;
    }

    public interface Callback {
        public RoomBaseInfo getRoomInfo();
    }
}
