/*
 * Built-in listener that NoticeManager registers at startup; it accepts only notice packets of
 * type 1002, parses their data into a GiftToastMessage, and shows that as a toast when delivered.
 * Connection events are ignored.
 */
package com.pridatra.videoliveplatform.wukong.notice;

import com.pridatra.videoliveplatform.PandaApplication;
import com.pridatra.videoliveplatform.wukong.entity.notice.GiftToastMessage;

import tv.panda.videoliveplatform.callback.WkMessageListener;
import tv.panda.videoliveplatform.model.wk.WKNoticeData;
import tv.panda.videoliveplatform.model.wk.WKNoticeMessagePacket;
import tv.panda.videoliveplatform.model.wk.WKPacketHandler;
import tv.panda.videoliveplatform.model.wk.WukongMessage;

public class NoticeListener implements WkMessageListener {

    @Override
    public WKPacketHandler getPacketHandler() {
        // A new anonymous handler is created on each call; it holds no state and delegates to the
        // private methods below.
        return new WKPacketHandler() {
            @Override
            public boolean canParse(WKNoticeMessagePacket packet) {
                return isParsable(packet.type);
            }

            @Override
            public WKNoticeData parse(WKNoticeMessagePacket packet) {
                return parsePacket(packet);
            }
        };
    }

    @Override
    public void onMessage(WukongMessage message) {
        // The cast holds because only type 1002 passes canParse and parsePacket creates a
        // GiftToastMessage for that type; delivery arrives on the main thread, where a toast can
        // be shown.
        if (message.type == 1002) {
            ((GiftToastMessage) message.data).showToast(PandaApplication.getAppContext());
        }
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onConnectionLost() {

    }

    private boolean isParsable(int msgType) {
        boolean ok = false;
        switch (msgType) {
            case 1002:
                ok = true;
                break;
            default:
                break;
        }
        return ok;
    }

    private WKNoticeData parsePacket(WKNoticeMessagePacket packet) {
        WKNoticeData message = null;
        switch (packet.type) {
            case 1002:
                message = new GiftToastMessage();
                message.parse(packet.data);
                break;
            default:
                break;
        }
        return message;
    }
}
