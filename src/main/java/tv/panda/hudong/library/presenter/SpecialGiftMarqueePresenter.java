/*
 * Turns gift messages from other rooms into a queue of marquee entries for a
 * SpecialGiftMarqueeLayout. An OtherRoomGiftMsgEvent is filtered by the current xid, and its JSON
 * body is copied field by field into an XYMsg<String> whose data stays raw JSON. That message goes
 * to an XYMsgLooper built around this presenter, which calls handleMessage back. handleMessage
 * parses data into a GiftMsg and hands only gift_type "3" to the layout; other types advance the
 * looper at once. handleNextMsg is public so the queue can also be advanced from outside.
 */
package tv.panda.hudong.library.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import tv.panda.hudong.library.biz.enterani.SpecialGiftMarqueeLayout;
import tv.panda.hudong.library.eventbus.OtherRoomGiftMsgEvent;
import tv.panda.hudong.library.giftanim.msg.XYMsgHandler;
import tv.panda.hudong.library.giftanim.msg.XYMsgLooper;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.utils.GsonUtil;

public class SpecialGiftMarqueePresenter implements XYMsgHandler<String> {

    private final SpecialGiftMarqueeLayout mView;
    private final XYMsgLooper<String> mXYMsgLooper;
    /**
     * Set through setXid before events arrive; it is passed to getMsgBody, and a null body drops
     * the event.
     */
    private String mXid;

    public SpecialGiftMarqueePresenter(SpecialGiftMarqueeLayout view) {
        mView = view;
        mXYMsgLooper = new XYMsgLooper<>(this);
    }

    public void setXid(String xid) {
        mXid = xid;
    }

    public void onEventMainThread(OtherRoomGiftMsgEvent event) {
        String msgBody = event.getMsgBody(mXid);
        if (msgBody != null) {
            sendMessage(msgBody);
        }
    }

    /**
     * Turns a missing key into "" instead of letting JSONException escape, so to, type, plat and
     * style_type are never null.
     */
    private String getValue(JSONObject jsonObject, String key) {
        String value = "";
        try {
            value = jsonObject.getString(key);
        } catch (JSONException e) {
            // missing key: keep the empty value
        }
        return value;
    }

    private void sendMessage(String msgBody) {
        try {
            JSONObject jsonObject = new JSONObject(msgBody);
            XYMsg<String> xyMsg = new XYMsg<>();
            xyMsg.to = getValue(jsonObject, "to");
            xyMsg.type = getValue(jsonObject, "type");
            xyMsg.plat = getValue(jsonObject, "plat");
            xyMsg.style_type = getValue(jsonObject, "style_type");
            // Unlike the string fields, from and data use getJSONObject, so a body lacking either
            // object throws JSONException; the catch logs it and the message is never queued.
            xyMsg.from = GsonUtil.fromJson(jsonObject.getJSONObject("from").toString(),
                    new TypeToken<XYMsg.RoomMsgUser>() {
                    }.getType());
            xyMsg.data = jsonObject.getJSONObject("data").toString();
            if (!TextUtils.isEmpty(xyMsg.data)) {
                mXYMsgLooper.sendMsg(xyMsg);
            }
        } catch (JSONException e) {
            Log.e("SpecialGift", msgBody, e);
            e.printStackTrace();
        }
    }

    @Override
    public boolean handleMessage(XYMsg<String> msg) {
        XYMsg<XYMsg.GiftMsg> xyMsg = getTargetMessage(msg, XYMsg.GiftMsg.class);
        boolean result = false;
        // Only gift_type "3" reaches the layout, and result is whatever dispatchHeadlineMsg
        // returns. For any other type the looper moves to the next message and false is returned.
        if ("3".equals(xyMsg.data.gift_type)) {
            result = mView.dispatchHeadlineMsg(xyMsg);
        } else {
            handleNextMsg();
        }
        return result;
    }

    /**
     * Builds a new XYMsg from msg, then replaces its data with an object of clazz parsed from the
     * raw JSON string by GsonUtil.
     */
    private <T> XYMsg<T> getTargetMessage(XYMsg<String> msg, Class<T> clazz) {
        T data = GsonUtil.fromJson(msg.data, clazz);
        XYMsg<T> xyMsg = new XYMsg<>(msg);
        xyMsg.data = data;
        return xyMsg;
    }

    public void handleNextMsg() {
        mXYMsgLooper.handleNextMsg();
    }
}
