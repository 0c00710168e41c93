/*
 * Carries a cmd code, an xid and a body string, all set by its single constructor.
 */
package tv.panda.hudong.library.biz.global_marquee_config;

public class GlobalMsgEvent {
    public int cmd;
    public String xid;
    public String body;

    public GlobalMsgEvent(int cmd, String xid, String body) {
        this.cmd = cmd;
        this.xid = xid;
        this.body = body;
    }
}
