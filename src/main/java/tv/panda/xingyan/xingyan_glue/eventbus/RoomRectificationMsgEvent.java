/*
 * Extends MsgEvent with a warning flag and keeps its own private copy of xid, also passed up to
 * MsgEvent, which getXid returns.
 */
package tv.panda.xingyan.xingyan_glue.eventbus;

public class RoomRectificationMsgEvent extends MsgEvent {

    private boolean isWarning;
    private String xid;

    public RoomRectificationMsgEvent(int cmd, String xid, String msgBody, boolean isWarning) {
        super(cmd, xid, msgBody);
        this.isWarning = isWarning;
        this.xid = xid;
    }

    public boolean isWarning(){
        return isWarning;
    }

    public String getXid() {
        return xid;
    }
}
