/*
 * MsgEvent subtype that parses its msgBody JSON once, at construction, into an XYMsg of GiftMsg.
 * It hands the result only to callers whose xid matches.
 */
package tv.panda.hudong.library.eventbus;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.utils.GsonUtil;

public class GiftMsgEvent extends MsgEvent {

    private XYMsg<XYMsg.GiftMsg> xyMsg;

    public GiftMsgEvent(String xid, String msgBody) {
        super(xid, msgBody);
        // The anonymous TypeToken subclass keeps the nested generic type available at runtime for
        // Gson. Parsing runs even if no caller ever reads the result.
        xyMsg = GsonUtil.fromJson(msgBody,
                new TypeToken<XYMsg<XYMsg.GiftMsg>>() {
                }.getType());
    }

    /**
     * Returns null for an empty xid or for an xid that differs from the one stored in MsgEvent.
     */
    public XYMsg<XYMsg.GiftMsg> getXyGiftMsg(String xid) {
        return !TextUtils.isEmpty(xid) && xid.equals(getXid()) ? xyMsg : null;
    }
}
