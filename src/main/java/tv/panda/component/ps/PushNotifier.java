/*
 * Turns received push packets into system notifications. handlePacket accepts command 3 and 4
 * packets, filters out some command 4 packets through isForCurrentUser, derives a notification id
 * and posts what buildNotification returns. getLargeIcon, getChannelId, getSmallIconRes and
 * createNotification are public and return defaults that subclasses can override. Tapping the
 * notification broadcasts the packet to NotificationEventReceiver.
 */
package tv.panda.component.ps;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import tv.panda.PandaSocket.SocketManager;
import tv.panda.PandaSocket.panda.packet.Packet;
import tv.panda.PandaSocket.panda.packet.PacketBody;
import tv.panda.PandaSocket.panda.packet.PacketBodyPushMessage;
import tv.panda.component.NotificationEventReceiver;

public class PushNotifier implements PacketHandler {

    @Override
    public void handlePacket(Context context, Packet p) {
        // Notifications with the same id replace each other, so packets that map to one id show
        // only the latest.
        if ((p != null) && (p.command == 3 || p.command == 4) && isForCurrentUser(p)) {
            int notifycationId = getNotificationId(context, p);
            Notification notification = createNotification(context, p);
            if (notification != null) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.notify(notifycationId, notification);
            }
        }
    }

    // A command 4 packet whose "rid" differs from the socket's current value is not shown.
    private boolean isForCurrentUser(Packet p) {
        boolean bForThisUser;
        bForThisUser = true;
        String cookie = SocketManager.getInstance().getCookie();
        // With no cookie set every packet passes; a command 4 packet with no body or an empty
        // "rid" also passes.
        if (!TextUtils.isEmpty(cookie)) {
            if (p.command == 4) {
                PacketBody pbd = p.getPacketBody();
                if (pbd != null) {
                    String s = pbd.getPropery("rid");
                    if (!TextUtils.isEmpty(s) && !s.equals(cookie)) {
                        bForThisUser = false;
                    }
                }
            }
        }
        return bForThisUser;
    }

    /**
     * The default id is 1. For method "room" or "xroom" a numeric room_id is used: "1024" gives
     * 1024, while "abc" fails to parse and keeps 1. For "scheme", the scheme string's hashCode is
     * used. Any other method, or a body that is not a push message, leaves 1, so those
     * notifications replace one another.
     */
    public int getNotificationId(Context context, Packet p) {
        int notifycationId = 1;

        PacketBody packetBody = p.getPacketBody();
        if (packetBody != null && (packetBody instanceof PacketBodyPushMessage || packetBody instanceof PacketBodyPushMessage)) {
            String method = packetBody.getPropery("method");
            if ("room".equals(method) || "xroom".equals(method)) {
                String room_id = packetBody.getPropery("room_id");
                if (!TextUtils.isEmpty(room_id)) {
                    try {
                        notifycationId = Integer.parseInt(room_id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if ("scheme".equals(method)) {
                String scheme = packetBody.getPropery("scheme");
                if (!TextUtils.isEmpty(scheme)) {
                    notifycationId = scheme.hashCode();
                }
            }
        }

        return notifycationId;
    }

    public Bitmap getLargeIcon(Context context) {
        return null;
    }

    /**
     * Returns null when the body is not a PacketBodyPushMessage or when title, content or method
     * is empty; handlePacket then posts nothing.
     */
    public Notification createNotification(Context context, Packet p) {
        return buildNotification(context, p);
    }

    private Notification buildNotification(Context context, Packet p) {
        Notification notification = null;
        String title;
        String content;
        String method;
        String sound;
        PacketBody packetBody = p.getPacketBody();
        if (packetBody != null && (packetBody instanceof PacketBodyPushMessage || packetBody instanceof
                PacketBodyPushMessage)) {
            title = packetBody.getPropery("title");
            content = packetBody.getPropery("content");
            method = packetBody.getPropery("method");
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content) && !TextUtils.isEmpty(method)) {
                sound = packetBody.getPropery("sound");

                // Below Android O the channel id stays empty, since notification channels do not
                // apply there.
                String channelId = "";

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    channelId = getChannelId();
                }

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

                // Falls back to -1 if the package info lookup fails.
                int iconResId = getSmallIconRes(context);

                builder.setSmallIcon(iconResId).setContentTitle(title).setTicker(title).setAutoCancel(true)
                        .setWhen(System.currentTimeMillis()).setContentText(content)
                        .setContentIntent(buildContentIntent(context, p));
                Bitmap largeIcon = getLargeIcon(context);
                if (largeIcon != null) {
                    builder.setLargeIcon(largeIcon);
                }
                // Only "sound", "vibrate" and "sound_vibrate" set defaults; any other value leaves
                // them unset.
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

    public int getSmallIconRes(Context context) {
        int iconResId = -1;
        try {
            iconResId = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.icon;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iconResId;
    }

    /**
     * Returns empty by default; overriding it supplies the channel used on Android O and later.
     */
    public String getChannelId() {
        return "";
    }

    private PendingIntent buildContentIntent(Context context, Packet packet) {
        Intent it = new Intent();
        it.setClass(context, NotificationEventReceiver.class);
        it.putExtra("EXTRA_PANDA_SOCKET_PACKET", packet);
        it.setAction("PS_NOTIFICATION_ACTION_CLICK");
        // The request code is the current time truncated to int, so successive notifications get
        // distinct PendingIntents; FLAG_CANCEL_CURRENT replaces any existing PendingIntent that
        // matches.
        return PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), it, PendingIntent
                .FLAG_CANCEL_CURRENT);
    }
}
