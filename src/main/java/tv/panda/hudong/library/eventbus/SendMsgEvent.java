/*
 * MsgEvent subclass built without cmd, so its code stays 2001.
 */
package tv.panda.hudong.library.eventbus;

public class SendMsgEvent extends MsgEvent {

    public SendMsgEvent(String xid, String msgBody) {
        super(xid, msgBody);
    }

}
