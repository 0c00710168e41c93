/*
 * MsgEvent subclass that adds a warning flag set once in the constructor, and keeps its own xid
 * copy so that getXid can be overridden as public.
 */
package tv.panda.hudong.library.eventbus;

public class RoomRectificationMsgEvent extends MsgEvent {
    private boolean isWarning;
    private String xid;

    public RoomRectificationMsgEvent(int cmd, String xid, String msgBody, boolean isWarning) {
        super(cmd, xid, msgBody);
        this.isWarning = isWarning;
        this.xid = xid;
    }

    public boolean isWarning() {
        return isWarning;
    }

    @Override
    public String getXid() {
        return xid;
    }
}
