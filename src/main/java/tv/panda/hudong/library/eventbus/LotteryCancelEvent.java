/*
 * MsgEvent subclass that stores xid a second time so that getXid can be overridden with public
 * access.
 */
package tv.panda.hudong.library.eventbus;

/**
 * 取消抽奖
 */
public class LotteryCancelEvent extends MsgEvent {

    private String xid;

    public LotteryCancelEvent(int cmd, String xid, String msgBody) {
        super(cmd, xid, msgBody);
        this.xid = xid;
    }

    @Override
    public String getXid() {
        return xid;
    }
}
