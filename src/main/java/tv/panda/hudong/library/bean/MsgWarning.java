/*
 * Holds a warning's xid, nickname, reason and end time in private fields exposed only through
 * getters; endtime is a long.
 */
package tv.panda.hudong.library.bean;

public class MsgWarning {

    /**
     * endtime : 1489056000
     * reason : 发布广告
     */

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
