/*
 * Pairs an xid with a room message user, so that a receiver can check the room before it reads the
 * user.
 */
package tv.panda.hudong.library.eventbus;

import android.text.TextUtils;

import tv.panda.hudong.library.model.XYMsg;

public class AtEvent{
    private String xid;
    private XYMsg.RoomMsgUser user;

    public AtEvent(String xid, XYMsg.RoomMsgUser user) {
        this.xid = xid;
        this.user = user;
    }

    /**
     * This returns false for a null or empty roomXid, even when the stored xid is also empty. For
     * example, a stored "a" with roomXid "a" gives true, and with "b" it gives false.
     */
    public boolean isCurrentRoom(String roomXid) {
        return !TextUtils.isEmpty(roomXid) && roomXid.equals(xid);
    }

    public XYMsg.RoomMsgUser getUser() {
        return user;
    }
}
