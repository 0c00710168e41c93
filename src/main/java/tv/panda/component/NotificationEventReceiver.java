package tv.panda.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tv.panda.PandaSocket.panda.packet.Packet;
import tv.panda.component.ps.PacketHandler;
import tv.panda.util.FileLogger;

/**
 * Receives the click on a push notification (PushNotifier's content intent) and hands its packet to
 * the notification click handler bound through PSAgent.
 */
public class NotificationEventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !"PS_NOTIFICATION_ACTION_CLICK".equals(intent.getAction())) {
            return;
        }
        Packet packet = (Packet) intent.getSerializableExtra("EXTRA_PANDA_SOCKET_PACKET");
        FileLogger.logWithTime("PandaSocket", "NotificationEventReceiver.onReceive | packet:" + (packet != null));
        if (packet == null) {
            return;
        }
        PacketHandler handler = PSAgent.getInstance(context).getNotificationClickHandler();
        if (handler != null) {
            handler.handlePacket(context, packet);
        }
    }
}
