/*
 * Plain holder of a command code, room id and raw body as public fields; it does not extend
 * MsgEvent, so reads skip any room check.
 */
package tv.panda.hudong.library.eventbus;

/**
 * 红豆活动推送
 *
 */
public class HeadlineActiveEvent  {

    public int cmd;
    public String xid;
    public String msgBody;

    public HeadlineActiveEvent(int cmd, String xid, String msgBody) {
        this.cmd = cmd;
        this.xid = xid;
        this.msgBody = msgBody;
    }

}
