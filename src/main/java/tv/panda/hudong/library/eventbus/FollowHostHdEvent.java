/*
 * Has the same three fields as FollowHostEvent, namely xid, host id and an int follow, each with a
 * getter and setter. It declares no constants for follow, so the meaning of the value rests with
 * whoever builds the event.
 */
package tv.panda.hudong.library.eventbus;

public class FollowHostHdEvent {
    private String xid;
    private String hostId;
    private int follow;

    /**
     * Stores the arguments as given, with no validation or null checks.
     */
    public FollowHostHdEvent(String xid, String hostId, int follow) {
        this.xid = xid;
        this.hostId = hostId;
        this.follow = follow;
    }

    public String getXid() {
        return xid;
    }

    public void setXid(String xid) {
        this.xid = xid;
    }

    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }
}
