package tv.panda.hudong.library.model;

/**
 * A user in a room's audience list.
 */
public class RoomUser {
    private String rid;
    private String nick;
    private String head;
    private String level;
    private String sitelevel;
    private String special;
    private int role_val;
    private String hero_icon;
    private long room_order;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getSitelevel() {
        return sitelevel;
    }

    public void setSitelevel(String sitelevel) {
        this.sitelevel = sitelevel;
    }

    public String getSpecial() {
        return special;
    }

    public void setSpecial(String special) {
        this.special = special;
    }

    public int getRole_val() {
        return role_val;
    }

    public void setRole_val(int role_val) {
        this.role_val = role_val;
    }

    public String getHero_icon() {
        return hero_icon;
    }

    public void setHero_icon(String hero_icon) {
        this.hero_icon = hero_icon;
    }

    public long getRoom_order() {
        return room_order;
    }

    public void setRoom_order(long room_order) {
        this.room_order = room_order;
    }
}
