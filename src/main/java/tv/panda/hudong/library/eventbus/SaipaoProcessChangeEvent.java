/*
 * Plain event holding cmd, xid and msgBody as public mutable fields, set by the constructor.
 */
package tv.panda.hudong.library.eventbus;

public class SaipaoProcessChangeEvent {
    public int cmd;
    public String xid;
    public String msgBody;

    public SaipaoProcessChangeEvent(int cmd, String xid, String msgBody) {
        this.cmd = cmd;
        this.xid = xid;
        this.msgBody = msgBody;
    }
}
