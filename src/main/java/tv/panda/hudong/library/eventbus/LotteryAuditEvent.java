/*
 * MsgEvent subclass with an explicit command code; getMsgBody returns the body only for the
 * matching room.
 */
package tv.panda.hudong.library.eventbus;

/**
 * 房间抽奖场次通知（抽奖审核）
 *
 */
public class LotteryAuditEvent extends MsgEvent {

    public LotteryAuditEvent(int cmd, String xid, String msgBody) {
        super(cmd, xid, msgBody);
    }
}
