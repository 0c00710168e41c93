/*
 * Event carrying a command code, a room id stored as xid, and the raw message body.
 */
package tv.panda.hudong.library.biz.guess;

public class GuessOpenEvent {
    public GuessOpenEvent(int cmd, String roomId, String msgBody) {
        this.cmd = cmd;
        this.xid = roomId;
        this.msgBody = msgBody;
    }

    public int cmd;
    public String xid;
    public String msgBody;

}
