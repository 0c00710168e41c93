/*
 * Callback that StatisticEventReceiver hands the context, the push packet and an event-type
 * string.
 */
package tv.panda.component.statistic;

import android.content.Context;

import tv.panda.PandaSocket.panda.packet.Packet;

public interface PushEventListener {
    void report(Context context, Packet packet, String reportType);
}
