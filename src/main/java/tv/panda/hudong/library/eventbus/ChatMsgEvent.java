/*
 * MsgEvent subtype that also carries a chat message already parsed by the caller and an int
 * mHeroBulletNeatStatus. Neither value is derived from msgBody here.
 */
package tv.panda.hudong.library.eventbus;

import android.text.TextUtils;

import tv.panda.hudong.library.model.XYMsg;

public class ChatMsgEvent extends MsgEvent {

    private XYMsg<XYMsg.ChatMsg> xyChatMsg;
    public int mHeroBulletNeatStatus;
    public ChatMsgEvent(String xid, String msgBody,XYMsg<XYMsg.ChatMsg> xyMsg, int mHeroBulletNeatStatus) {
        super(xid, msgBody);
        this.xyChatMsg = xyMsg;
        this.mHeroBulletNeatStatus = mHeroBulletNeatStatus;
    }

    /**
     * Returns the parsed message only when xid is non-empty and equals the xid held by MsgEvent.
     * Otherwise it returns null, so callers must check for null.
     */
    public XYMsg<XYMsg.ChatMsg> getXyChatMsg(String xid) {
        return !TextUtils.isEmpty(xid) && xid.equals(getXid()) ? xyChatMsg : null;
    }

}
