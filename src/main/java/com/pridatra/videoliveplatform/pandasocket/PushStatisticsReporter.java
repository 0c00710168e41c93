/*
 * Turns push lifecycle events into statistics reports. For a push-message packet it reads push_id
 * and room_id and reports them with a separate code for each of three event names. Only the
 * received event also sends the notification state from NotificationHelper.
 */
package com.pridatra.videoliveplatform.pandasocket;

import android.content.Context;

import tv.panda.PandaSocket.panda.packet.Packet;
import tv.panda.PandaSocket.panda.packet.PacketBody;
import tv.panda.PandaSocket.panda.packet.PacketBodyPushMessage;
import tv.panda.component.statistic.PushEventListener;
import tv.panda.statistic.StatisticService;
import tv.panda.utils.NotificationHelper;

/**
 * 推送统计上报
 *
 */

public class PushStatisticsReporter implements PushEventListener {
    @Override
    public void report(Context context, Packet packet, String eventName) {
        // Null packets, null bodies and bodies that are not push messages report nothing. So do
        // event names other than the three matched below.
        if (packet == null) {
            return;
        }
        PacketBody body = packet.getPacketBody();
        if (body == null || !(body instanceof PacketBodyPushMessage)) {
            return;
        }
        String message_id = body.getPropery("push_id");
        String room_id = body.getPropery("room_id");
        if ("EVENT_PUSH_MESSAGE_CLICKED".equals(eventName)) {
            StatisticService.getInstance().reportPushEvent(room_id, message_id, "3", "");
        } else if ("EVENT_PUSH_MESSAGE_NOTIFIED".equals(eventName)) {
            StatisticService.getInstance().reportPushEvent(room_id, message_id, "2", "");
        } else if ("EVENT_PUSH_MESSAGE_RECEIVED".equals(eventName)) {
            // The application context is passed to NotificationHelper, so the state lookup does
            // not depend on the caller's context.
            StatisticService.getInstance().reportPushEvent(room_id, message_id, "1", NotificationHelper.getNotificationState(context.getApplicationContext()));
        }
    }
}
