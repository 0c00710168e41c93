/*
 * Pairs a room id with an int view id, both mutable through setters, so a receiver learns which
 * view in which room the event names.
 */
package tv.panda.hudong.library.eventbus;

public class UserInfoContentLayoutClickEvent {
    private String xid;
    private int viewId;

    public UserInfoContentLayoutClickEvent(String xid, int viewId) {
        this.xid = xid;
        this.viewId = viewId;
    }

    public String getXid() {
        return xid;
    }

    public void setXid(String xid) {
        this.xid = xid;
    }

    public int getViewId() {
        return viewId;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }
}
