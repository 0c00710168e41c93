/*
 * Carries a room id and a gift panel visibility code, VISIBLE_SHOW (1) or VISIBLE_DISMISS (0);
 * both can be changed through setters after construction.
 */
package tv.panda.hudong.library.eventbus;

/**
 * <p>
 * * 礼物面板显示隐藏事件
 *
 */
public class GiftPanelVisibleChangeEvent {

    /**
     * Not range-checked, so any int is kept as given.
     */
    private int visible;
    private String xid;
    public static final int VISIBLE_DISMISS = 0;
    public static final int VISIBLE_SHOW = 1;

    public GiftPanelVisibleChangeEvent(String xid, int visible) {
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
