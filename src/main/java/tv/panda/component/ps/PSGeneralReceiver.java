/*
 * Receives broadcasts and dispatches each one to the matching handler held by the PSAgent
 * singleton. Connection changes go to the ConnectionCallback. Chat, lianmai and common packets go
 * to their PacketHandler, and send results go to the SendResultHandler. Events with no registered
 * handler, and packet events that arrive without a packet, are dropped silently. Unknown actions
 * are ignored.
 */
package tv.panda.component.ps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tv.panda.PandaSocket.panda.packet.Packet;
import tv.panda.component.PSAgent;
import tv.panda.component.agent.ConnectionCallback;

public class PSGeneralReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action;
        Packet p;
        if ((intent != null)) {
            action = intent.getAction();
            // Read for every action, even connection events that never use it; the extra must be a
            // Packet or absent, otherwise the cast throws.
            p = (Packet) intent.getSerializableExtra("EXTRA_PANDA_SOCKET_PACKET");

            if ("PS_GENERAL_ACTION_CONNECTION_ESTABLISHED".equals(action)) {
                ConnectionCallback eventHandler = PSAgent.getInstance(context).getConnectionEventHandler();
                if (eventHandler != null) {
                    eventHandler.onConnected();
                }
            } else if ("PS_GENERAL_ACTION_CONNECTION_LOST".equals(action)) {
                ConnectionCallback eventHandler = PSAgent.getInstance(context).getConnectionEventHandler();
                if (eventHandler != null) {
                    // Null when the broadcast carried no cause extra.
                    Throwable cause = (Throwable) intent.getSerializableExtra("EXTRA_CON_LOST_CAUSE");
                    eventHandler.onConnectionLost(cause);
                }
            } else if ("PS_GENERAL_ACTION_HANDLE_CHAT_MESSAGE".equals(action)) {
                if (p != null) {
                    PacketHandler handler = PSAgent.getInstance(context).getChatMessageHandler();
                    if (handler != null) {
                        handler.handlePacket(context, p);
                    }
                }
            } else if ("PS_GENERAL_ACTION_HANDLE_SEND_RESULT".equals(action)) {
                if (p != null) {
                    // Defaults to 0 when the broadcast has no result code extra.
                    int resultCode = intent.getIntExtra("EXTRA_SEND_RESULT_CODE", 0);
                    SendResultHandler handler = PSAgent.getInstance(context).getSendResultHandler();
                    if (handler != null) {
                        handler.handleSendResult(context, p, resultCode);
                    }
                }
            } else if ("GENERAL_ACTION_HANDLE_LIANMAI_MESSAGE".equals(action)) {
                if (p != null) {
                    PacketHandler handler = PSAgent.getInstance(context).getLianMaiHandler();
                    if (handler != null) {
                        handler.handlePacket(context, p);
                    }
                }
            } else if ("GENERAL_ACTION_HANDLE_COMMON_PACKET".equals(action)) {
                if (p != null) {
                    PacketHandler handler = PSAgent.getInstance(context).getCommonMessageHandler();
                    if (handler != null) {
                        handler.handlePacket(context, p);
                    }
                }
            }
        }
    }
}
