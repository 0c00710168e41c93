/*
 * Carries a rank change message: a command code, a room xid and the raw body. The constructor sets
 * all three fields, which stay public and mutable.
 */
package tv.panda.hudong.library.biz.hourrank;

public class HourRankChangeEvent {

    public int cmd;
    public String xid;
    public String msgBody;

    public HourRankChangeEvent(int cmd, String xid, String msgBody) {
        this.cmd = cmd;
        this.xid = xid;
        this.msgBody = msgBody;
    }

}
