/*
 * Event pairing an xid with a visibility code. The visible field is meant to be VISIBLE_HIDE or
 * VISIBLE_SHOW, but neither the constructor nor setVisible checks the value.
 */
package tv.panda.hudong.library.eventbus;

public class FingerVisibleChangeEvent {
    public static final int VISIBLE_HIDE = 0;
    public static final int VISIBLE_SHOW = 1;
    private String xid;
    private int visible;

    public FingerVisibleChangeEvent(String xid, int visible){
        this.xid = xid;
        this.visible = visible;
    }

    public String getXid() {
        return xid;
    }

    public void setXid(String xid) {
        this.xid = xid;
    }

    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }
}
