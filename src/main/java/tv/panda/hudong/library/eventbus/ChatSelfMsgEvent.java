/*
 * MsgEvent subtype built only from an xid and a message body, through the two-argument superclass
 * constructor.
 */
package tv.panda.hudong.library.eventbus;

public class ChatSelfMsgEvent extends MsgEvent {
    public ChatSelfMsgEvent(String xid, String msgBody) {
        super(xid, msgBody);
    }
}
