/*
 * Wraps one pushed message; only msgBody is read, parsed as JSON.
 */
package tv.panda.hudong.library.biz.three_year;

public class ThreeYearTimeEvent {
    public ThreeYearTimeEvent(int cmd, String xid, String msgBody) {
        this.cmd = cmd;
        this.xid = xid;
        this.msgBody = msgBody;
    }

    public int cmd;
    public String xid;
    public String msgBody;

}
