/*
 * Carries a room's xid and its gift pack status together as one event object.
 */
package tv.panda.hudong.library.biz.redpacket;

import tv.panda.hudong.library.bean.RoomTempStatusInfo;

public class RedPacketStatusEvent {

    public String mXid;

    public RoomTempStatusInfo.GiftPack mGiftPack;

    public RedPacketStatusEvent(String xid, RoomTempStatusInfo.GiftPack giftPack) {
        mXid = xid;
        mGiftPack = giftPack;
    }
}
