/*
 * Carries a cmd code, an xid and a msgBody string set by its constructor.
 */
package tv.panda.hudong.library.biz.guess;

public class GuessEdEvent {
    public int cmd;
    public String xid;
    public String msgBody;

    public GuessEdEvent(int cmd, String xid, String msgBody) {
        this.cmd = cmd;
        this.xid = xid;
        this.msgBody = msgBody;
    }
}
