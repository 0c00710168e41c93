/*
 * Contract for objects that receive a Packet, together with a Context, for processing.
 */
package tv.panda.component.ps;

import android.content.Context;

import tv.panda.PandaSocket.panda.packet.Packet;

public interface PacketHandler {

    /**
     * 处理收到的Packet。此方法会在UI主线程中被调用。
     */
    void handlePacket(Context context, Packet p);

}
