/*
 * MsgEvent subclass with explicit cmd; body reads need the matching room id.
 */
package tv.panda.hudong.library.eventbus;

/**
 * 参与中奖公众通知
 *
 */
public class LotteryJoinEvent extends MsgEvent {

    public LotteryJoinEvent(int cmd, String xid, String msgBody) {
        super(cmd, xid, msgBody);
    }
}
