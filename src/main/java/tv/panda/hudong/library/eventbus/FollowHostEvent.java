/*
 * Carries an xid, a host id and an int follow state, with constants FOLLOWED (1) and UNFOLLOWED
 * (0). Every field has a getter and a setter, and no method checks that follow holds one of the
 * two constants.
 */
package tv.panda.hudong.library.eventbus;

public class FollowHostEvent {
    /**
     * These are the only follow values this class defines. The constructor and setFollow accept
     * any int.
     */
    public static final int UNFOLLOWED = 0;
    public static final int FOLLOWED = 1;

    private String xid;
    private String hostId;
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
