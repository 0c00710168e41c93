/*
 * MsgEvent subtype with no state of its own; it passes valueOne, xid and msgBody unchanged to the
 * superclass.
 */
package tv.panda.hudong.library.eventbus;

public class AnchorOffLiveMsgEvent extends MsgEvent {

    public AnchorOffLiveMsgEvent(int valueOne, String xid, String msgBody) {
        super(valueOne, xid, msgBody);
    }
}
