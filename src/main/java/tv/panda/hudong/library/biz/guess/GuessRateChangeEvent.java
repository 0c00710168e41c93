package tv.panda.hudong.library.biz.guess;

public class GuessRateChangeEvent {
    /**
     * roomId is stored in xid, and msgBody is kept unparsed.
     */
    public GuessRateChangeEvent(int cmd, String roomId, String msgBody) {
        this.cmd = cmd;
        this.xid = roomId;
        this.msgBody = msgBody;
    }

    public int cmd;
    public String xid;
    public String msgBody;
}
