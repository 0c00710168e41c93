/*
 * MsgEvent subclass that parses the body into XYMsg<XYMsg.GiftMsg>, then replaces its data with a
 * fresh GiftMsg whose cmbact is "1".
 */
package tv.panda.hudong.library.eventbus;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.utils.GsonUtil;

/**
 * 要播放的大礼物动画
 *
 */
public class XYBigAnimEvent extends MsgEvent {
    private XYMsg<XYMsg.GiftMsg> xyMsg;

    public XYBigAnimEvent(String xid, String msgBody) {
        super(xid, msgBody);
        xyMsg = GsonUtil.fromJson(msgBody, new TypeToken<XYMsg<XYMsg.GiftMsg>>() {
        }.getType());
        // Anything parsed into data is dropped here.
        xyMsg.data = new XYMsg.GiftMsg();
        xyMsg.data.cmbact = "1";
    }

    /**
     * Null for an empty or mismatched xid; otherwise sets gift_id to resid_xy if isDynamic, else
     * resid_xx, on the one shared object, so each call overwrites it.
     */
    public XYMsg<XYMsg.GiftMsg> getXyAnimMsg(String xid, boolean isDynamic) {
        if (TextUtils.isEmpty(xid) || !xid.equals(getXid())) {
            return null;
        }
        if (xyMsg.data != null) {
            xyMsg.data.gift_id = isDynamic ? xyMsg.resid_xy : xyMsg.resid_xx;
        }
        return xyMsg;
    }
}
