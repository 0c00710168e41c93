/*
 * MsgEvent subclass with both constructors: without cmd the code stays 2001, and with cmd it takes
 * the given value.
 */
package tv.panda.hudong.library.eventbus;

public class LuckyMarqueeEvent extends MsgEvent{


    public LuckyMarqueeEvent(String xid, String msgBody) {
        super(xid, msgBody);
    }

    public LuckyMarqueeEvent(int cmd, String xid, String msgBody) {
        super(cmd, xid, msgBody);
    }
}
