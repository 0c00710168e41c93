/*
 * MsgEvent subclass built without cmd, so its code stays 2001.
 */
package tv.panda.hudong.library.eventbus;

/**
 * 跨房间 礼物推送
 *
 */
public class OtherRoomGiftMsgEvent extends MsgEvent{

    public OtherRoomGiftMsgEvent(String xid, String msgBody) {
        super(xid, msgBody);
    }

}
