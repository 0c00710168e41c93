/*
 * MsgEvent subtype built only from an xid and a message body, through the superclass's
 * two-argument constructor.
 */
package tv.panda.hudong.library.eventbus;

public class BambooGiftMsgEvent extends MsgEvent {

    public BambooGiftMsgEvent(String xid, String msgBody) {
        super(xid, msgBody);
    }
}
