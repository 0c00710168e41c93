/*
 * Mutable carrier of an xid, a host id and an int follow value, all set by the constructor and
 * each replaceable later through its setter.
 */
package tv.panda.xingyan.xingyan_glue.eventbus;

public class FollowHostEvent {
    private String xid;
    private String hostId;
    /**
     * Plain int; neither the constructor nor setFollow checks its range.
     */
    private int follow;

    public FollowHostEvent(String xid, String hostId, int follow) {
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
