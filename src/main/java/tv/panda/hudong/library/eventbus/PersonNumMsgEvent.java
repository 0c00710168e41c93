/*
 * MsgEvent subclass with explicit cmd; body reads need the matching room.
 */
package tv.panda.hudong.library.eventbus;

/**
 * 人数变化
 *
 */
public class PersonNumMsgEvent extends MsgEvent {

    public PersonNumMsgEvent(int cmd, String xid, String msgBody) {
        super(cmd, xid, msgBody);
    }
}
