/*
 * MsgEvent subclass that parses the raw body once, in the constructor, into XYMsg<XYMsg.RoomMsg>,
 * and hands it out only to a caller with the matching room id.
 */
package tv.panda.hudong.library.eventbus;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.utils.GsonUtil;

public class RoomMsgEvent extends MsgEvent {

    private XYMsg<XYMsg.RoomMsg> xyRoomMsg;

    public RoomMsgEvent(String xid, String msgBody) {
        super(xid, msgBody);
        // The TypeToken subclass keeps the nested generic type for Gson.
        xyRoomMsg = GsonUtil.fromJson(msgBody, new TypeToken<XYMsg<XYMsg.RoomMsg>>() {
        }.getType());
    }

    public XYMsg<XYMsg.RoomMsg> getXyRoomMsg(String xid) {
        if (TextUtils.isEmpty(xid)) {
            return null;
        }
        return xid.equals(getXid()) ? xyRoomMsg : null;
    }
}
