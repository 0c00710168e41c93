/*
 * Implements PacketHandler by ignoring every packet. PSAgent uses it when no notification-click
 * handler class loads.
 */
package tv.panda.component;

import android.content.Context;

import tv.panda.PandaSocket.panda.packet.Packet;
import tv.panda.component.ps.PacketHandler;

public class DefaultPacketHandler implements PacketHandler {

    @Override
    public void handlePacket(Context context, Packet packet) {
        // do nothing
    }
}
