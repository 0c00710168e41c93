/*
 * Typed event passing cmd, xid and msgBody unchanged to MsgEvent.
 */
package tv.panda.hudong.library.eventbus;

public class AssemblyEntryUpdateMsgEvent extends MsgEvent{

    public AssemblyEntryUpdateMsgEvent(int cmd, String xid, String msgBody) {
        super(cmd, xid, msgBody);
    }
}
