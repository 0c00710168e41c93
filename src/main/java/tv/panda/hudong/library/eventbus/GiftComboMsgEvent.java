/*
 * MsgEvent subtype with no state of its own; it passes valueOne, xid and msgBody unchanged to
 * MsgEvent.
 */
package tv.panda.hudong.library.eventbus;

public class GiftComboMsgEvent extends MsgEvent {
    public GiftComboMsgEvent(int valueOne, String xid, String msgBody) {
        super(valueOne, xid, msgBody);
    }
}
