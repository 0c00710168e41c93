/*
 * MsgEvent subclass with explicit cmd; the body requires a matching room id.
 */
package tv.panda.hudong.library.eventbus;

public class RoomStartMsgEvent extends MsgEvent {

    public RoomStartMsgEvent(int cmd, String xid, String msgBody) {
        super(cmd, xid, msgBody);
    }
}
