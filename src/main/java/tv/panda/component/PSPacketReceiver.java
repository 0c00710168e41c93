/*
 * Receives the PS_PACKET_ACTION broadcast and routes its packet by command number. Handshake,
 * ping, login and logout are only logged. The two push commands are copied to
 * StatisticEventReceiver and, when push is enabled on PSAgent, passed straight to its push
 * handler. Every other command is rebroadcast to PSGeneralReceiver under a chat, LianMai or common
 * action, and that receiver picks the PSAgent handler that finally gets it.
 */
package tv.panda.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tv.panda.component.statistic.StatisticEventReceiver;
import tv.panda.logging.PandaLog;
import tv.panda.PandaSocket.panda.packet.Packet;
import tv.panda.component.ps.PacketHandler;

/**
 * 按数据包的命令将PandaSocket数据包转发给对应的处理器
 */

public class PSPacketReceiver extends BroadcastReceiver {
    public PSPacketReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null != intent) {
            String action = intent.getAction();
            if ("com.pridatra.PS_PACKET_ACTION".equals(action)) {
                Packet packet = (Packet) intent.getSerializableExtra("PANDA_SOCKET_PACKET");
                // A broadcast without the packet extra is dropped here, before the switch reads
                // packet.command.
                if (null == packet) {
                    return;
                }
                switch (packet.command) {
                    // These four commands are consumed here: they are logged and reach no handler
                    // or other receiver.
                    case -2147483647:
                        PandaLog.log("PandaSocket", "PSPacketReceiver.onReceive | PACKET_COMMAND_HANDSHAKE");
                        break;
                    case -2147483645:
                        PandaLog.log("PandaSocket", "PSPacketReceiver.onReceive | PACKET_COMMAND_PING");
                        break;
                    case 1:
                        PandaLog.log("PandaSocket", "PSPacketReceiver.onReceive | PACKET_COMMAND_LOGIN");
                        break;
                    case 2:
                        PandaLog.log("PandaSocket", "PSPacketReceiver.onReceive | PACKET_COMMAND_LOGOUT");
                        break;
                    case 3: {
                        // The statistic broadcast goes out before the push flag is checked, so a
                        // push is counted even when push is disabled.
                        forwardPushPacket(context, packet);
                        boolean enablePush = PSAgent.getInstance(context).isPushEnabled();
                        PandaLog.log("PandaSocket", "PSPacketReceiver.onReceive | PACKET_COMMAND_PUSH_MESSAGE | EnablePush:" + enablePush);
                        if (enablePush) {
                            // A null push handler drops the packet after it has already been
                            // counted.
                            PacketHandler pp = PSAgent.getInstance(context).getPushMessageHandler();
                            if (pp != null) {
                                pp.handlePacket(context, packet);
                            }
                        }
                    }
                    break;
                    // Command 4 takes the same path as command 3 and differs only in its log text.
                    case 4: {
                        forwardPushPacket(context, packet);
                        boolean enablePush = PSAgent.getInstance(context).isPushEnabled();
                        PandaLog.log("PandaSocket", "PSPacketReceiver.onReceive | PACKET_COMMAND_PUSH_MESSAGE_REMIND | EnablePush:" + enablePush);
                        if (enablePush) {
                            PacketHandler pp = PSAgent.getInstance(context).getPushMessageHandler();
                            if (pp != null) {
                                pp.handlePacket(context, packet);
                            }
                        }
                    }
                    break;
                    // 聊天消息
                    case 1000:
                    // The packet is not handled here but sent as an explicit broadcast, so the
                    // chat handler runs in a later PSGeneralReceiver.onReceive call rather than
                    // inside this one.
                    case 1002: {
                        Intent i = new Intent(context, PSGeneralReceiver.class);
                        i.putExtra("EXTRA_PANDA_SOCKET_PACKET", packet);
                        i.setAction("PS_GENERAL_ACTION_HANDLE_CHAT_MESSAGE");
                        context.sendBroadcast(i);
                    }
                    break;
                    // 连麦消息
                    case 3001:
                    case 3002:
                    case 3003:
                    case 3004:
                    case 3005:
                    case 3006:
                    case 3007: {
                        Intent i = new Intent(context, PSGeneralReceiver.class);
                        i.putExtra("EXTRA_PANDA_SOCKET_PACKET", packet);
                        i.setAction("GENERAL_ACTION_HANDLE_LIANMAI_MESSAGE");
                        context.sendBroadcast(i);
                    }

                    break;
                    // Any command not listed above, including values outside 3001 to 3007 and 1000
                    // or 1002, lands here, so the common handler can receive packets of any such
                    // command.
                    default: {
                        Intent i = new Intent(context, PSGeneralReceiver.class);
                        i.putExtra("EXTRA_PANDA_SOCKET_PACKET", packet);
                        i.setAction("GENERAL_ACTION_HANDLE_COMMON_PACKET");
                        context.sendBroadcast(i);
                        break;
                    }
                }
            }
        }

    }

    /**
     * Sends the push packet under ACTION_PUSH_MESSAGE_RECEIVED as an explicit broadcast to
     * StatisticEventReceiver, using the same packet extra key that PSGeneralReceiver reads.
     */
    private void forwardPushPacket(Context context, Packet pushPacket) {
        PandaLog.log("PandaSocket", "PSPacketReceiver.ssEventPushReceived");
        Intent it = new Intent(context, StatisticEventReceiver.class);
        it.setAction("ACTION_PUSH_MESSAGE_RECEIVED");
        it.putExtra("EXTRA_PANDA_SOCKET_PACKET", pushPacket);
        context.sendBroadcast(it);
    }
}
