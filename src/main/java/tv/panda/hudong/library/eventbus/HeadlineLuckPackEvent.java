/*
 * Same public cmd, xid and msgBody triple as HeadlineActiveEvent, standalone rather than a
 * MsgEvent, so readers get the body without a room id match.
 */
package tv.panda.hudong.library.eventbus;

/**
 * 有用户抢了【xxxx】开启了一个红包
 *
 * 【xxx】发放的红包【】已到期
 *
 */
public class HeadlineLuckPackEvent  {

    public int cmd;
    public String xid;
    public String msgBody;

    public HeadlineLuckPackEvent(int cmd, String xid, String msgBody) {
        this.cmd = cmd;
        this.xid = xid;
        this.msgBody = msgBody;
    }

}
