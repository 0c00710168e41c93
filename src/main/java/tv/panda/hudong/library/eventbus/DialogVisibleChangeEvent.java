/*
 * Carries an xid and an int visibility value. The constants define 0 as VISIBLE_DISMISS and 1 as
 * VISIBLE_SHOW. Neither the constructor nor setVisible checks the value, so any int passes
 * through.
 */
package tv.panda.hudong.library.eventbus;

/**
 * 弹窗是否可见的 EventBus
 */
public class DialogVisibleChangeEvent {
    public static final int VISIBLE_DISMISS = 0;
    public static final int VISIBLE_SHOW = 1;

    private String xid;
    private int visible;

    public DialogVisibleChangeEvent(String xid, int visible) {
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

    /**
     * Accepts any int, so readers should compare against the two constants rather than treat the
     * value as a boolean.
     */
    public void setVisible(int visible) {
        this.visible = visible;
    }
}
