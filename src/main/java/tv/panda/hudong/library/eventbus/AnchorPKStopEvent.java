/*
 * Plain holder for an int cmd, an xid and a raw message body, all public and mutable.
 */
package tv.panda.hudong.library.eventbus;

public class AnchorPKStopEvent {
    public int cmd;
    public String xid;
    public String msgBody;

    public AnchorPKStopEvent(int cmd, String xid, String msgBody) {
        this.cmd = cmd;
        this.xid = xid;
        this.msgBody = msgBody;
    }
}
