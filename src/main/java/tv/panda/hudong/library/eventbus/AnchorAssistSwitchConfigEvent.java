/*
 * Carries an int cmd, an xid and a message body string in public fields set once by the
 * constructor.
 */
package tv.panda.hudong.library.eventbus;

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
