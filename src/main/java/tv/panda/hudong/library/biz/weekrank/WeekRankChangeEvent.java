/*
 * Carries a pushed rank update whose msgBody is JSON parsed into a WeekRankBean.
 */
package tv.panda.hudong.library.biz.weekrank;

public class WeekRankChangeEvent {
    public WeekRankChangeEvent(int cmd, String xid, String msgBody) {
        this.cmd = cmd;
        this.xid = xid;
        this.msgBody = msgBody;
    }

    public int cmd;
    public String xid;
    public String msgBody;
}
