/*
 * MsgEvent subclass with explicit cmd; the body needs the matching room.
 */
package tv.panda.hudong.library.eventbus;

public class SystemMsgEvent extends MsgEvent{
    public SystemMsgEvent(int cmd, String xid, String msgBody) {
        super(cmd, xid, msgBody);
    }
}
