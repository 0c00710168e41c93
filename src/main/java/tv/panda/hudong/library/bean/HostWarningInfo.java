/*
 * Holds a host warning's status, time, nickname and reason in private fields, set and read only
 * through the accessors.
 */
package tv.panda.hudong.library.bean;

public class HostWarningInfo {

    private int status;
    /**
     * A long, so time values beyond the int range fit.
     */
    private long time;
    private String nickName;
    private String reason;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getStatus() {
        return status;
    }

    public long getTime() {
        return time;
    }

    public String getNickName() {
        return nickName;
    }

    public String getReason() {
        return reason;
    }
}
