/*
 * MsgEvent subclass keeping a caller-supplied command code; body reads need a matching room id.
 */
package tv.panda.hudong.library.eventbus;

/**
 * 用户到达新等级
 *
 */
public class LevelUpEvent extends MsgEvent {

    public LevelUpEvent(int cmd, String xid, String msgBody) {
        super(cmd, xid, msgBody);
    }
}
