/*
 * Wraps a command int, an xid and a message body; the fields stay public, so receivers may
 * overwrite them.
 */
package tv.panda.xingyan.xingyan_glue.eventbus;

public class AnchorAssistTestSpeedEvent {
    public int cmd;
    public String xid;
    public String msgBody;

    public AnchorAssistTestSpeedEvent(int cmd, String xid, String msgBody) {
        this.cmd = cmd;
        this.xid = xid;
        this.msgBody = msgBody;
    }
}
