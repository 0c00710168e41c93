/*
 * MsgEvent subclass built without cmd, so its command code stays 2001.
 */
package tv.panda.hudong.library.eventbus;

public class GuideMsgEvent extends MsgEvent {
    public GuideMsgEvent(String xid, String msgBody) {
        super(xid, msgBody);
    }
}
