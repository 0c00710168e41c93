/*
 * Describes one video-conference participant together with the checked and conferenced flags.
 * Identity rests on rid alone: equals and hashCode ignore every other field. Two objects with the
 * same rid but different nicknames or states are therefore equal and collapse to one entry in a
 * set or map.
 */
package tv.panda.live.biz.bean.rtc;

/**
 * Function: 参与视频会议用户信息
 */
public class ConferenceUser {
    /**
     * 连麦房间号
     */
    public String roomid;
    /**
     * 名字
     */
    public String nickName;
    /**
     * rid
     */
    public String rid;
    /**
     * 头像
     */
    public String avatar;
    /**
     * guid
     */
    public String guid;
    /**
     * 等级
     */
    public String level;
    /**
     * 勾选状态
     */
    public boolean checked;
    /**
     * 参与视频会议状态
     */
    public boolean conferenced;

    public ConferenceUser() {
    }

    public ConferenceUser(String roomid, String nickName, String rid, String avatar, String guid, String level, boolean checked, boolean conferenced) {
        this.roomid = roomid;
        this.nickName = nickName;
        this.rid = rid;
        this.avatar = avatar;
        this.guid = guid;
        this.level = level;
        this.checked = checked;
        this.conferenced = conferenced;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // ConferenceUser.
        if (o != null && getClass() == o.getClass()) {
            ConferenceUser that = (ConferenceUser) o;
            // Two users with a null rid are equal to each other, and a null rid never equals a
            // non-null one.
            return rid != null ? rid.equals(that.rid) : that.rid == null;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Matches equals: users with equal rid get the same hash, and every user with a null rid
        // hashes to 0.
        return rid != null ? rid.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "ConferenceUser{" + "roomid='" + roomid + '\'' + ", nickName='" + nickName + '\'' + ", rid='" + rid + '\'' + ", avatar='" + avatar + '\'' + ", guid='" + guid + '\'' + ", level='" + level + '\''
                + ", checked=" + checked + ", conferenced=" + conferenced + '}';
    }
}
