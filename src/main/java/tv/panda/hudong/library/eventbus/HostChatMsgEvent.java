/*
 * MsgEvent subclass whose no-argument getMsgBody returns the body without comparing room ids.
 */
package tv.panda.hudong.library.eventbus;

public class HostChatMsgEvent extends MsgEvent{
    public HostChatMsgEvent(int cmd, String xid, String msgBody) {
        super(cmd, xid, msgBody);
    }

    public String getMsgBody() {
        return msgBody;
    }
}
