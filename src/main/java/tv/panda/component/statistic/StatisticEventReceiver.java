/*
 * Turns push broadcasts into statistic reports: it reads the packet extra, fetches the handler
 * from PSAgent, and calls report with an event name chosen by the intent action. Actions other
 * than the two push actions, or a missing handler, produce no report.
 */
package tv.panda.component.statistic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tv.panda.PandaSocket.panda.packet.Packet;
import tv.panda.component.PSAgent;

public class StatisticEventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();

            // The packet is null when the extra is absent and is passed on as null; an extra of
            // another type makes the cast throw.
            Packet packet = (Packet) intent.getSerializableExtra("EXTRA_PANDA_SOCKET_PACKET");

            PushEventListener listener = PSAgent.getInstance(context).getStatisticEventHandler();
            if (listener != null) {
                if ("ACTION_PUSH_MESSAGE_RECEIVED".equals(action)) {
                    listener.report(context, packet, "EVENT_PUSH_MESSAGE_RECEIVED");
                } else if ("ACTION_PUSH_MESSAGE_CLICKED".equals(action)) {
                    listener.report(context, packet, "EVENT_PUSH_MESSAGE_CLICKED");
                }
            }
        }
    }
}
