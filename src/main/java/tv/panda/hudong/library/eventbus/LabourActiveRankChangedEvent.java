/*
 * Plain event holding cmd, xid and msgBody as public mutable fields, all set by the constructor.
 */
package tv.panda.hudong.library.eventbus;

public class LabourActiveRankChangedEvent {
    public int cmd;
    public String xid;
    public String msgBody;

    public LabourActiveRankChangedEvent(int cmd, String xid, String msgBody) {
        this.cmd = cmd;
        this.xid = xid;
        this.msgBody = msgBody;
    }
}
