/*
 * Pairs a room id with a parsed gift message of type XYMsg<XYMsg.GiftMsg>, both as public mutable
 * fields.
 */
package tv.panda.hudong.library.eventbus;

import tv.panda.hudong.library.model.XYMsg;

public class GiftSendEvent {
    public String xid;
    public XYMsg<XYMsg.GiftMsg> giftMsg;

    public GiftSendEvent(String xid, XYMsg<XYMsg.GiftMsg> giftMsg) {
        this.xid = xid;
        this.giftMsg = giftMsg;
    }
}
