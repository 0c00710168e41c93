/*
 * Describes a warning about a user, with xid, nickname, reason and a long end time, readable only
 * through getters.
 */
package tv.panda.xingyan.anchor.model;

public class MsgWarning {
    private String xid;
    private String nickName;
    private String reason;
    private long endtime;

    public String getXid() {
        return xid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getReason() {
        return reason;
    }

    public long getEndtime() {
        return endtime;
    }
}
