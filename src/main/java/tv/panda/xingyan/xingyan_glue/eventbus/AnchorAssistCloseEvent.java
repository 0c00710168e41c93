/*
 * Holds a command int, an xid and a message body as public fields set by the constructor.
 */
package tv.panda.xingyan.xingyan_glue.eventbus;

public class AnchorAssistCloseEvent {
    public int cmd;
    public String xid;
    public String msgBody;

    public AnchorAssistCloseEvent(int cmd, String xid, String msgBody) {
        this.cmd = cmd;
        this.xid = xid;
        this.msgBody = msgBody;
    }
}
