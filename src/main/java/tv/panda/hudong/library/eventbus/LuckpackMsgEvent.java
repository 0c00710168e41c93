/*
 * MsgEvent subclass with explicit cmd; body reads need a matching room id.
 */
package tv.panda.hudong.library.eventbus;

/**
 * *
 * * 红包抢红包推送
 *
 */
public class LuckpackMsgEvent extends MsgEvent{

    public LuckpackMsgEvent(int cmd, String xid, String msgBody) {
        super(cmd, xid, msgBody);
    }
}
