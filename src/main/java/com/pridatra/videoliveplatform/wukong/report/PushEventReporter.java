package com.pridatra.videoliveplatform.wukong.report;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.pridatra.videoliveplatform.util.UriRouter;
import com.pridatra.videoliveplatform.wukong.entity.WKPushMessage;

import tv.panda.statistic.StatisticService;
import tv.panda.utils.NotificationHelper;
import tv.panda.videoliveplatform.AppServices;

public class PushEventReporter {
    /**
     * 根据事件上报统计事件
     */
    public static void reportEvent(Context context, WKPushMessage packet, String name) {
        // A null packet is ignored; action is never null after WKPushMessage construction.
        if (packet == null) return;

        if ("EVENT_PUSH_MESSAGE_CLICKED".equals(name)) {
            String method = packet.action.method;
            if ("room".equals(method)) { // 房间
                String message_id = packet.push_id;
                String room_id = packet.action.room_id;
                // 打开房间类型
                StatisticService.getInstance().reportPush(room_id, message_id, "3", "");
                // 与房管活动相关时上报
                if ("1".equals(packet.action.act_type)) {
                    // The application context must be an AppServices, or the cast throws
                    // ClassCastException; actid is passed as read, empty when absent.
                    StatisticService.getInstance().reportEvent((AppServices) context.getApplicationContext(), "-1", "10212", "", packet.action.actid);
                }
            } else if ("scheme".equals(method)) { // scheme
                String scheme = packet.action.scheme;
                if (!TextUtils.isEmpty(scheme)) {
                    Uri uri = Uri.parse(scheme);
                    if ("talmetro".equalsIgnoreCase(uri.getScheme())
                            && "openroom".equalsIgnoreCase(uri.getHost())) { // 房间
                        // An empty id skips reportPush, and the activity event below is skipped
                        // too.
                        String roomId = UriRouter.getPathAfterHost(uri);
                        if (!TextUtils.isEmpty(roomId)) {
                            StatisticService.getInstance().reportPush(roomId, packet.push_id, "3", "");
                        }
                        String act_type = uri.getQueryParameter("act_type");
                        String actid = uri.getQueryParameter("actid");

                        // Here act_type and actid come from the URI query, not from the action
                        // fields.
                        if (!TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(act_type) && act_type.equals("1")) {// 与房管活动相关时上报
                            StatisticService.getInstance().reportEvent((AppServices) context.getApplicationContext(), "-1", "10212", "", TextUtils.isEmpty(actid) ? "" : actid);
                        }
                    }
                }
            }
        } else if ("EVENT_PUSH_MESSAGE_RECEIVED".equals(name)) {
            String method = packet.action.method;
            String message_id = packet.push_id;

            // This event sends a push report only; no activity event is sent on receipt.
            if ("room".equals(method)) { // 房间
                String room_id = packet.action.room_id;
                // 打开房间类型
                StatisticService.getInstance().reportPush(room_id, message_id, "1", NotificationHelper.getNotificationState(context.getApplicationContext()));
            } else if ("scheme".equals(method)) { // scheme
                String scheme = packet.action.scheme;
                if (!TextUtils.isEmpty(scheme)) {
                    Uri uri = Uri.parse(scheme);
                    if ("talmetro".equalsIgnoreCase(uri.getScheme())
                            && "openroom".equalsIgnoreCase(uri.getHost())) { // 房间
                        String roomId = UriRouter.getPathAfterHost(uri);
                        if (!TextUtils.isEmpty(roomId)) {
                            StatisticService.getInstance().reportPush(roomId, message_id, "1", NotificationHelper.getNotificationState(context.getApplicationContext()));
                        }
                    }
                }
            }

        }
    }
}
