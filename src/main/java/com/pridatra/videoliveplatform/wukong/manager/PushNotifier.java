/*
 * Turns a received push message into a system notification and, only when one could be built, also
 * broadcasts the message to WKNotificationClickReceiver. getNotificationId picks the id so that
 * repeated pushes for the same room or scheme replace the earlier notification instead of
 * stacking. buildNotification requires a non-empty title, content and action method and returns
 * null otherwise, in which case showNotification does nothing. Tapping the notification sends a
 * click broadcast that carries the same packet.
 */
package com.pridatra.videoliveplatform.wukong.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.wukong.WKNotificationClickReceiver;
import com.pridatra.videoliveplatform.wukong.entity.WKPushMessage;

public class PushNotifier {

    public static void showNotification(Context context, WKPushMessage packet) {
        int notificationId = getNotificationId(context, packet);

        Notification notification = createNotification(context, packet);
        if (notification != null) {
            // The receive broadcast goes out before notify, and it is skipped entirely when
            // buildNotification rejected the packet.
            broadcastPacket(context, packet);
            NotificationManager notifyMgr = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
            notifyMgr.notify(notificationId, notification);
        }
    }

    private static void broadcastPacket(Context context, WKPushMessage packet) {
        Intent intent = new Intent();
        intent.setClass(context, WKNotificationClickReceiver.class);
        intent.setAction("com.pridatra.MiniVideoService.action.action_wk_push_receive");
        intent.putExtra("extra_packet", packet);
        context.sendBroadcast(intent);
    }

    public static int getNotificationId(Context context, WKPushMessage packet) {
        // The fallback id 1 is shared by every push that has no usable room id or scheme, so such
        // pushes overwrite one another.
        int notification_id = 1;
        if (packet == null || packet.action == null) return notification_id;

        String method = packet.action.method;
        if ("room".equals(method) || "xroom".equals(method)) {
            String strRoomId = packet.action.room_id;
            if(!TextUtils.isEmpty(strRoomId)) {
                try {
                    // For example, room_id "1234" gives id 1234; a non-numeric or out-of-range
                    // value such as "abc" throws, is printed, and leaves the id at 1.
                    notification_id = Integer.parseInt(strRoomId);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ("scheme".equals(method)) {
            String scheme = packet.action.scheme;
            if (!TextUtils.isEmpty(scheme)) {
                // A string hash may be negative or may equal some room id; equal schemes always
                // map to the same id.
                notification_id = scheme.hashCode();
            }
        }

        return notification_id;
    }

    public static int getSmallIconResId(Context context) {
        return R.drawable.status_bar_icon;
    }

    public static Bitmap getLargeIcon(Context context) {
        return null;
    }

    public static String getChannelId() {
        return "push_message";
    }

    private static Notification buildNotification(Context context, WKPushMessage packet) {
        Notification notification = null;
        if (packet != null && packet.action != null) {
            String title = packet.title;
            String content = packet.content;
            String method = packet.action.method;
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content) && !TextUtils.isEmpty(method)) {
                String sound = packet.sound;

                String channelId = "";
                // Notification channels exist only from Android O, so older versions get an empty
                // channel id.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    channelId = getChannelId();
                }

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
                // Auto-cancel removes the notification once it is tapped, and the ticker repeats
                // the title.
                builder.setSmallIcon(getSmallIconResId(context))
                        .setContentTitle(title)
                        .setTicker(title)
                        .setAutoCancel(true)
                        .setWhen(System.currentTimeMillis())
                        .setContentText(content)
                        .setContentIntent(createClickIntent(context, packet));

                Bitmap bmpLargeIcon = getLargeIcon(context);
                if (bmpLargeIcon != null) {
                    builder.setLargeIcon(bmpLargeIcon);
                }
                // Only the three exact values below set defaults; any other non-empty sound string
                // leaves the builder's defaults unset.
                if (!TextUtils.isEmpty(sound)) {
                    if ("sound".equals(sound)) {
                        builder.setDefaults(Notification.DEFAULT_SOUND);
                    } else if ("vibrate".equals(sound)) {
                        builder.setDefaults(Notification.DEFAULT_VIBRATE);
                    } else if ("sound_vibrate".equals(sound)) {
                        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                    }
                }

                notification = builder.build();
            }
        }
        return notification;
    }

    public static Notification createNotification(Context context, WKPushMessage packet) {
        return buildNotification(context, packet);
    }

    private static PendingIntent createClickIntent(Context context, WKPushMessage packet) {
        Intent intent = new Intent();
        intent.setClass(context, WKNotificationClickReceiver.class);
        intent.setAction("com.pridatra.MiniVideoService.action.action_wk_push_click");
        intent.putExtra("extra_packet", packet);
        // The request code is the current time truncated to int, so successive notifications
        // usually get distinct PendingIntents; FLAG_CANCEL_CURRENT replaces any existing one with
        // the same code, so its extra holds the newest packet.
        return PendingIntent.getBroadcast(context, (int)System.currentTimeMillis(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }
}
