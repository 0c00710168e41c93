/*
 * Holds a minor warning's nickname, reason and remaining time; the fields are private with getters
 * only, so nothing in this class sets them.
 */
package tv.panda.hudong.library.bean;

public class MsgLittleWarning {

    /**
     * reason : 批评教育
     * s_lefttime : 399
     */

    private String nickName;
    private String reason;
    private long s_lefttime;

    public String getNickName() {
        return nickName;
    }

    public String getReason() {
        return reason;
    }

    public long getS_lefttime() {
        return s_lefttime;
    }
}
