/*
 * Dispatches internal broadcasts to callbacks registered on the PSAgent singleton. The connection
 * established and lost actions go to the connection callback. The chat, send-result, LianMai and
 * common packet actions go to the matching handler together with the packet from the
 * EXTRA_PANDA_SOCKET_PACKET extra. PSPacketReceiver sends the chat, LianMai and common broadcasts,
 * choosing the action by packet command. An action not matched here is ignored.
 */
package tv.panda.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

import tv.panda.PandaSocket.panda.packet.Packet;
import tv.panda.component.agent.ConnectionCallback;
import tv.panda.component.ps.PacketHandler;
import tv.panda.component.ps.SendResultHandler;

/**
 * 将连接建立、连接中断以及聊天、发送结果、连麦和通用数据包分发给对应的处理器
 */

public class PSGeneralReceiver extends BroadcastReceiver {
    public PSGeneralReceiver() {
    }

    /**
     * Each handler or listener is looked up on the PSAgent instance when the broadcast
     * arrives. A null handler, or a null packet for the packet actions, drops the event without
     * notice.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (null != intent) {
            String action = intent.getAction();
            // The packet is read before the action is checked, so connection actions just ignore
            // it; the cast throws ClassCastException if the extra holds another Serializable type.
            Packet packet = (Packet) intent.getSerializableExtra("EXTRA_PANDA_SOCKET_PACKET");
            if ("PS_GENERAL_ACTION_CONNECTION_ESTABLISHED".equals(action)) {
                PSAgent psm = PSAgent.getInstance(context);
                ConnectionCallback listener = psm.getConnectionEventHandler();
                if (null != listener) {
                    listener.onConnected();
                }
            } else if ("PS_GENERAL_ACTION_CONNECTION_LOST".equals(action)) {
                PSAgent psm = PSAgent.getInstance(context);
                ConnectionCallback listener = psm.getConnectionEventHandler();
                if (null != listener) {
                    Serializable serializable = intent.getSerializableExtra("EXTRA_CON_LOST_CAUSE");
                    // A missing cause reaches onConnectionLost as null, and a cause that is not a
                    // Throwable makes the cast throw.
                    listener.onConnectionLost((Throwable) serializable);
                }
            } else if ("PS_GENERAL_ACTION_HANDLE_CHAT_MESSAGE".equals(action)) {
                if (null != packet) {
                    PSAgent psm = PSAgent.getInstance(context);
                    PacketHandler ph = psm.getChatMessageHandler();
                    if (null != ph) {
                        ph.handlePacket(context, packet);
                    }
                }
            } else if ("PS_GENERAL_ACTION_HANDLE_SEND_RESULT".equals(action)) {
                if (null != packet) {
                    // A missing result code arrives as 0, the getIntExtra default, so it looks the
                    // same as a sender that explicitly passed 0.
                    int resultCode = intent.getIntExtra("EXTRA_SEND_RESULT_CODE", 0);
                    PSAgent psm = PSAgent.getInstance(context);
                    SendResultHandler pandaSendResultHandler = psm.getSendResultHandler();
                    if (null != pandaSendResultHandler) {
                        pandaSendResultHandler.handleSendResult(context, packet, resultCode);
                    }
                }
            } else if ("GENERAL_ACTION_HANDLE_LIANMAI_MESSAGE".equals(action)) {

                // The LianMai and common actions have no PS_ prefix, unlike the other four, so
                // senders must use these exact strings.
                if (null != packet) {
                    PSAgent psm = PSAgent.getInstance(context);
                    PacketHandler ph = psm.getLianMaiHandler();
                    if (null != ph) {
                        ph.handlePacket(context, packet);
                    }
                }
            } else if ("GENERAL_ACTION_HANDLE_COMMON_PACKET".equals(action)) {
                if (null != packet) {
                    PSAgent psm = PSAgent.getInstance(context);
                    PacketHandler ph = psm.getCommonMessageHandler();
                    if (null != ph) {
                        ph.handlePacket(context, packet);
                    }
                }
            }

        }


    }
}
