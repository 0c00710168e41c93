/*
 * Typed event passing cmd, xid and msgBody unchanged to MsgEvent.
 */
package tv.panda.hudong.library.eventbus;

public class RedPacketEvent extends MsgEvent {


    public RedPacketEvent( int cmd, String xid, String msgBody) {
        super(cmd,xid,msgBody);

    }
}
