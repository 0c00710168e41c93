/*
 * Holds a guard total, a room icon name, a guard URL and the topmost flag, each behind a getter
 * and setter.
 */
package tv.panda.hudong.library.model;

public class GuardState {
    /**
     * These are the named values for room_icon, which is compared as text.
     */
    public final static String ROOM_ICON_GUARD_ROOM_1 = "guardroom1";//房间守护入口
    public final static String ROOM_ICON_GUARD_ROOM_2 = "guardroom2";
    public final static String ROOM_ICON_GUARD_ROOM_3 = "guardroom3";
    public final static String ROOM_ICON_GUARD_ROOM_4 = "guardroom4";
    private int total;
    /**
     * room_icon is a plain String, and nothing checks it against the ROOM_ICON_GUARD_ROOM_
     * constants.
     */
    private String room_icon;
    /**
     * guard_url is stored and returned unchanged.
     */
    private String guard_url;
    private int topmost;//topmost:是否开通守护，1表示开通了守护，0表示没有开通守护，没开通守护展示默认头像，开通守护后下发对应头像

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getRoom_icon() {
        return room_icon;
    }

    public void setRoom_icon(String room_icon) {
        this.room_icon = room_icon;
    }

    public void setGuard_url(String guard_url) {
        this.guard_url = guard_url;
    }

    public String getGuard_url() {
        return guard_url;
    }

    public int getTopmost() {
        return topmost;
    }

    public void setTopmost(int topmost) {
        this.topmost = topmost;
    }
}
