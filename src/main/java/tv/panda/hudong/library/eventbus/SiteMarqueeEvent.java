/*
 * MsgEvent subclass with two constructors; omitting cmd leaves the command code at 2001.
 */
package tv.panda.hudong.library.eventbus;

public class SiteMarqueeEvent extends MsgEvent {


    public SiteMarqueeEvent(String xid, String msgBody) {
        super(xid, msgBody);
    }

    public SiteMarqueeEvent(int cmd, String xid, String msgBody) {
        super(cmd, xid, msgBody);
    }
}
