/*
 * Relays Wukong broadcasts to the handlers registered on WukongAgent: connection established and
 * lost go to the connection event handler, and common packets go to the common message handler.
 * Each branch fetches its handler at receive time and does nothing when it is null; unknown
 * actions are ignored.
 */
package tv.panda.component.wk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tv.panda.Wukong.protocol.packet.WKPacket;
import tv.panda.component.WukongAgent;
import tv.panda.component.agent.AgentCallback;
import tv.panda.component.agent.ConnectionCallback;

public class WKGeneralReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();

            // Read for every action but used only by the common-packet branch; it is null when the
            // extra is absent.
            WKPacket packet = (WKPacket)intent.getSerializableExtra("EXTRA_WUKONG_PACKET");

            if ("WK_GENERAL_ACTION_CONNECTION_ESTABLISHED".equals(action)) {
                ConnectionCallback callback = WukongAgent.getInstance(context).getConnectionEventHandler();
                if (callback != null) {
                    callback.onConnected();
                }
            } else if ("WK_GENERAL_ACTION_CONNECTION_LOST".equals(action)) {
                ConnectionCallback callback = WukongAgent.getInstance(context).getConnectionEventHandler();
                if (callback != null) {
                    // The cause is passed as is, so the callback gets null when the sender put no
                    // cause.
                    callback.onConnectionLost((Throwable)intent.getSerializableExtra("EXTRA_CON_LOST_CAUSE"));
                }
            } else if ("GENERAL_ACTION_HANDLE_COMMON_PACKET".equals(action)) {
                if (packet != null) {
                    AgentCallback handler = WukongAgent.getInstance(context).getCommonMessageHandler();
                    if (handler != null) {
                        handler.handleEvent(context, packet);
                    }
                }
            }
        }
    }
}
