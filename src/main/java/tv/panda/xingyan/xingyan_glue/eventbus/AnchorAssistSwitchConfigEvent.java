/*
 * Carries cmd, xid and msgBody as public fields; the constructor copies its three arguments in
 * order, without checks.
 */
package tv.panda.xingyan.xingyan_glue.eventbus;

public class AnchorAssistSwitchConfigEvent {
    public int cmd;
    public String xid;
    public String msgBody;

    public AnchorAssistSwitchConfigEvent(int cmd, String xid, String msgBody) {
        this.cmd = cmd;
        this.xid = xid;
        this.msgBody = msgBody;
    }
}
