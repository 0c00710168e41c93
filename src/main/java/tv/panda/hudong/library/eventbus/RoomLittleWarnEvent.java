/*
 * MsgEvent subclass that adds a warning flag fixed at construction and stores xid again so that
 * getXid can be public; the body still needs a matching room id.
 */
package tv.panda.hudong.library.eventbus;

public class RoomLittleWarnEvent extends MsgEvent {
    private boolean isWarning;
    private String xid;

    public RoomLittleWarnEvent(int cmd, String xid, String msgBody, boolean isWarning) {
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
