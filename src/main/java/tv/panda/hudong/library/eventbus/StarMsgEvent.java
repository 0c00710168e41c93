/*
 * MsgEvent subclass with explicit cmd; body reads need a matching room id.
 */
package tv.panda.hudong.library.eventbus;

/**
 * <p>
 * * 明星的入场通知
 *
 */
public class StarMsgEvent extends MsgEvent{

    public StarMsgEvent(int cmd, String xid, String msgBody) {
        super(cmd, xid, msgBody);
    }
}
