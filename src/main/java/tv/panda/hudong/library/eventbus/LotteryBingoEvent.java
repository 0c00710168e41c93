/*
 * MsgEvent subclass taking an explicit command code; the body is released only to the matching
 * room.
 */
package tv.panda.hudong.library.eventbus;

/**
 * <p>
 * * 中间开奖通知事件
 * *
 */
public class LotteryBingoEvent extends MsgEvent{

    public LotteryBingoEvent(int cmd, String xid, String msgBody) {
        super(cmd, xid, msgBody);
    }
}
