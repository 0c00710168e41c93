/*
 * Adds nothing to MsgEvent; its distinct type alone sets it apart.
 */
package tv.panda.xingyan.xingyan_glue.eventbus;

public class ForbiddenMsgEvent extends MsgEvent {
    public ForbiddenMsgEvent(int cmd, String xid, String msgBody) {
        super(cmd, xid, msgBody);
    }
}
