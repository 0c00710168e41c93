/*
 * Plain holder for an account, a time value and a token, all strings that default to empty; the
 * two-argument constructor leaves ptAccount empty.
 */
package tv.panda.live.biz.bean;

public class TimeToken {
    public String ptAccount = "";
    public String ptTime = "";
    public String ptToken = "";

    public TimeToken() {
    }

    public TimeToken(String ptTime, String ptToken) {
        this.ptTime = ptTime;
        this.ptToken = ptToken;
    }
}
