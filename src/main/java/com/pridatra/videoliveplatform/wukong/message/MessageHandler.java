/*
 * Decodes each incoming packet body as JSON and routes it by its type field: PUSH messages become
 * system notifications through PushNotifier, and NOTICE messages are queued to NoticeManager for
 * its handler thread to dispatch. A packet is dropped when it is not a WKPacket, fails to parse,
 * lacks a type or an object body, or carries any other type.
 */
package com.pridatra.videoliveplatform.wukong.message;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.pridatra.videoliveplatform.wukong.entity.WKPushMessage;
import com.pridatra.videoliveplatform.wukong.manager.NoticeManager;
import com.pridatra.videoliveplatform.wukong.manager.PushNotifier;

import org.json.JSONException;
import org.json.JSONObject;

import tv.panda.Wukong.protocol.packet.WKPacket;
import tv.panda.account.avatar.login.AccountPrefs;
import tv.panda.component.agent.AgentCallback;
import tv.panda.videoliveplatform.model.wk.WKNoticeMessagePacket;

public class MessageHandler implements AgentCallback {

    @Override
    public void handleEvent(Context context, Object packet) {
        if (packet instanceof WKPacket) {
            WKPacket msg = (WKPacket) packet;

            String msgBody = msg.getPacketBody().toString();
            Log.d("WKMsgHandler", "msgBody >>> " + msgBody);

            // 1.解析json数据
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(msgBody);
            } catch (JSONException e) {
                Log.e("WKMessageHandler", "WKMsgHandler error", e);
                return;
            }

            // 2.获取type字段
            String type = jsonObject.optString("type");
            if(TextUtils.isEmpty(type)) return;

            // 3.获取body字段
            JSONObject body = jsonObject.optJSONObject("body");
            if(body == null) return;

            // 4.通知栏推送消息 或 一般的消息
            if ("PUSH".equals(type) && AccountPrefs.isLoggedIn()) {
                // Reached only while the user is logged in; a PUSH that arrives while logged out
                // matches neither branch and is dropped.
                WKPushMessage push_message = new WKPushMessage();
                push_message.read(body);
                PushNotifier.showNotification(context, push_message);
            } else if ("NOTICE".equals(type)) {
                WKNoticeMessagePacket wkNoticeMessagePacket = new WKNoticeMessagePacket();
                // The context travels with the packet to the handler thread and on to the
                // listeners.
                wkNoticeMessagePacket.context = context;
                wkNoticeMessagePacket.read(body);
                NoticeManager.getInstance().sendPacket(wkNoticeMessagePacket);
                Log.d("WKMessage", "WKMessageHandler | handle | ReceiveWKNoticeMessagePacket");
            }
        }
    }
}
