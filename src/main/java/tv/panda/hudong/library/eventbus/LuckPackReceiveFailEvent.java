package tv.panda.hudong.library.eventbus;

/**
 * Claiming a lucky pack of a room failed.
 */
public class LuckPackReceiveFailEvent {
    private final String xid;
    private final int queue;

    public LuckPackReceiveFailEvent(String xid, int queue) {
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
