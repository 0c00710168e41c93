/*
 * Bundles a command int, an xid and a message body in public, writable fields filled by its
 * constructor.
 */
package tv.panda.xingyan.xingyan_glue.eventbus;

public class AnchorAssistScreenShotEvent {
    public int cmd;
    public String xid;
    public String msgBody;

    public AnchorAssistScreenShotEvent(int cmd, String xid, String msgBody) {
        this.cmd = cmd;
        this.xid = xid;
        this.msgBody = msgBody;
    }
}
