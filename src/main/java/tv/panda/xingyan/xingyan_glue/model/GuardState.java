/*
 * Guard state for a room: total, topmost, a guard URL and a room icon key, exposed through getters
 * and setters only. The three constants are the icon key values; nothing here checks room_icon
 * against them, so any string can be stored.
 */
package tv.panda.xingyan.xingyan_glue.model;

public class GuardState {
    public static final String ROOM_ICON_GUARD_ROOM_1 = "guardroom1";
    public static final String ROOM_ICON_GUARD_ROOM_2 = "guardroom2";
    public static final String ROOM_ICON_GUARD_ROOM_3 = "guardroom3";


    /**
     * total : 4
     * topmost:
     * room_icon : guardroom3
     */

    private String guard_url;
    private int total;
    /**
     * topmost is an int that defaults to 0 when unset; the sample leaves it blank.
     */
    private int topmost;
    private String room_icon;//guardroom1 普等， guardroom2 超等， guardroom3 电否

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
