/*
 * MsgEvent subclass keeping the given command code; getMsgBody checks the room id.
 */
package tv.panda.hudong.library.eventbus;

/**
 * <p>
 * * 抽奖开始通知
 *
 */
public class LotteryStartEvent extends MsgEvent {

    public LotteryStartEvent(int cmd, String xid, String msgBody) {
        super(cmd, xid, msgBody);
    }

}
