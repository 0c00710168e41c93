/*
 * Receives the packets that PSService rebroadcasts locally and routes each one to a handler by its
 * type. For a Packet it switches on the command. Some commands are only logged. Push commands also
 * notify StatisticEventReceiver and, when push is enabled on PSAgent, its push message handler.
 * All remaining commands go to PSGeneralReceiver under a chat, lianmai or common action. For a
 * WKPacket, only op 7 is forwarded to WKGeneralReceiver; every other op is only logged.
 */
package tv.panda.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tv.panda.PandaSocket.panda.packet.Packet;
import tv.panda.Wukong.protocol.packet.WKPacket;
import tv.panda.component.ps.PSGeneralReceiver;
import tv.panda.component.statistic.StatisticEventReceiver;
import tv.panda.component.wk.WKGeneralReceiver;
import tv.panda.util.FileLogger;

public class PacketReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The two checks are independent ifs, but a given action can match at most one of them.
        if(intent != null){
            String action = intent.getAction();
            if("com.pridatra.PS_PACKET_ACTION".equals(action)){
                dispatchPsPacket(context, intent);
            }
            if("com.pridatra.WK_PACKET_ACTION".equals(action)){
                handleWkPacket(context, intent);
            }
        }
    }

    /**
     * Tells StatisticEventReceiver about the push packet; both push commands call this before
     * checking whether push is enabled, so it fires even when push is disabled.
     */
    private void sendPushEvent(Context context, Packet packet) {
        FileLogger.logWithTime("PandaSocket", "PacketReceiver.ssEventPushReceived");
        Intent updateUI = new Intent(context, StatisticEventReceiver.class);
        updateUI.setAction("ACTION_PUSH_MESSAGE_RECEIVED");
        updateUI.putExtra("EXTRA_PANDA_SOCKET_PACKET", packet);
        context.sendBroadcast(updateUI);
    }

    private void handleWkPacket(Context context, Intent intent){
        // A missing extra yields null, and the packet is then ignored.
        WKPacket packet = (WKPacket)intent.getSerializableExtra("EXTRA_WUKONG_PACKET");
        if(packet != null){
            // If the body is null, toString throws; the catch turns that into a "no body" log
            // line, so the routing below still runs.
            try{
                FileLogger.logWithTime("PandaSocket","PacketReceiver.handleWKPacket | body >>> "+packet.getPacketBody().toString());
            }
            catch (Exception e){
                FileLogger.logWithTime("PandaSocket","PacketReceiver.handleWKPacket | no body");
            }
            // Only packets with op 7 are forwarded; every other op stops after logging.
            if(7 == packet.op){
                Intent ipc = new Intent(context, WKGeneralReceiver.class);
                ipc.putExtra("EXTRA_WUKONG_PACKET", packet);
                ipc.setAction("GENERAL_ACTION_HANDLE_COMMON_PACKET");
                context.sendBroadcast(ipc);
            }
        }
    }

    private void dispatchPsPacket(Context context, Intent intent){
        // Reads the same extra key that psListener.onPackets writes, double underscore included.
        Packet packet = (Packet)intent.getSerializableExtra("EXTRA_PANDA__PACKET");
        if(packet != null){
            // Handshake, ping, login and logout commands stop here after logging; no other
            // component is told about them.
            switch (packet.command){
                case -2147483647:   // handshake
                    FileLogger.logWithTime("PandaSocket","PacketReceiver.handlePsPacket | PACKET_COMMAND_HANDSHAKE");
                    break;
                case -2147483645:   // ping
                    FileLogger.logWithTime("PandaSocket","PacketReceiver.handlePsPacket | PACKET_COMMAND_PING");
                    break;
                case 1:
                    FileLogger.logWithTime("PandaSocket","PacketReceiver.handlePsPacket | PACKET_COMMAND_LOGIN");
                    break;
                case 2:
                    FileLogger.logWithTime("PandaSocket","PacketReceiver.handlePsPacket | PACKET_COMMAND_LOGOUT");
                    break;
                case 3:
                {
                    sendPushEvent(context, packet);

                    // The push message handler runs only when PSAgent reports push as enabled.
                    boolean enablePush = PSAgent.getInstance(context).isPushEnabled();
                    FileLogger.logWithTime("PandaSocket","PacketReceiver.handlePsPacket | PACKET_COMMAND_PUSH_MESSAGE | EnablePush:"+enablePush);
                    if(enablePush)
                    {
                        PSAgent.getInstance(context).getPushMessageHandler().handlePacket(context, packet);
                    }
                }
                    break;
                case 4:
                {
                    // Command 4 takes the same path as command 3; only the log label differs.
                    sendPushEvent(context, packet);

                    boolean enablePush = PSAgent.getInstance(context).isPushEnabled();
                    FileLogger.logWithTime("PandaSocket","PacketReceiver.handlePsPacket | PACKET_COMMAND_PUSH_MESSAGE_REMIND | EnablePush:"+enablePush);
                    if(enablePush)
                    {
                        PSAgent.getInstance(context).getPushMessageHandler().handlePacket(context, packet);
                    }
                }
                    break;
                // Commands 1000 and 1002 go to PSGeneralReceiver as chat messages.
                case 1000:
                case 1002:
                {
                    Intent ipc = new Intent(context, PSGeneralReceiver.class);
                    ipc.putExtra("EXTRA_PANDA_SOCKET_PACKET", packet);
                    ipc.setAction("PS_GENERAL_ACTION_HANDLE_CHAT_MESSAGE");
                    context.sendBroadcast(ipc);
                }
                    break;
                // The seven commands 3001 through 3007 share one action on PSGeneralReceiver.
                case 3001:
                case 3002:
                case 3003:
                case 3004:
                case 3005:
                case 3006:
                case 3007:
                {
                    Intent ipc = new Intent(context, PSGeneralReceiver.class);
                    ipc.putExtra("EXTRA_PANDA_SOCKET_PACKET", packet);
                    ipc.setAction("GENERAL_ACTION_HANDLE_LIANMAI_MESSAGE");
                    context.sendBroadcast(ipc);
                }
                    break;
                // Any command not listed above, including an unknown one, reaches
                // PSGeneralReceiver as a common packet.
                default: {
                    Intent ipc = new Intent(context, PSGeneralReceiver.class);
                    ipc.putExtra("EXTRA_PANDA_SOCKET_PACKET", packet);
                    ipc.setAction("GENERAL_ACTION_HANDLE_COMMON_PACKET");
                    context.sendBroadcast(ipc);
                }
                    break;
            }
        }
    }
}
