package tv.panda.hudong.library.eventbus;

/**
 * A lucky pack of a room was claimed.
 */
public class LuckPackReceiveEvent {
    private final String xid;
    private final int queue;

    public LuckPackReceiveEvent(String xid, int queue) {
        this.xid = xid;
        this.queue = queue;
    }

    public boolean isThisRoom(String xid) {
        return xid != null && xid.equals(this.xid);
    }

    public int getQueue() {
        return queue;
    }
}
