/*
 * MsgEvent subclass built without cmd, so its command code reads 2001.
 */
package tv.panda.hudong.library.eventbus;

public class NoticeMsgEvent extends MsgEvent {
    public NoticeMsgEvent(String xid, String msgBody) {
        super(xid, msgBody);
    }
}
