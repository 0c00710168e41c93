/*
 * MsgEvent subclass keeping the given command code; getMsgBody checks the room id.
 */
package tv.panda.hudong.library.eventbus;

/**
 * <p>
 * * 明星萌值变化
 *
 */
public class StarValChangeMsgEvent extends MsgEvent{
    public StarValChangeMsgEvent(int cmd, String xid, String msgBody) {
        super(cmd, xid, msgBody);
    }
}
