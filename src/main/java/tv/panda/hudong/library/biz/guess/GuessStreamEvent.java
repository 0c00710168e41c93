/*
 * A value object whose constructor stores a command code, an xid and a message body in public
 * fields.
 */
package tv.panda.hudong.library.biz.guess;

/**
 * 竞猜视频流信息
 */

public class GuessStreamEvent {
    public int cmd;
    public String xid;
    public String msgBody;

    public GuessStreamEvent(int cmd, String xid, String msgBody) {
        this.cmd = cmd;
        this.xid = xid;
        this.msgBody = msgBody;
    }
}
