/*
 * Adapts PacketFactory to the request layer's codec interface: createPacket returns the factory's
 * default packet, and parsePacket turns a received Packet into its acknowledgement.
 */
package tv.panda.PandaSocket.panda;

import tv.panda.PandaSocket.panda.packet.Packet;
import tv.panda.PandaSocket.panda.packet.PacketFactory;

public class PacketCodec implements tv.panda.appinfo.request.PacketCodec {

    @Override
    public Object createPacket() {
        return PacketFactory.createDefaultPacket();
    }

    @Override
    public Object parsePacket(Object original) {
        Packet packet = null;
        try {
            // The cast throws if the object is not a Packet, and that or any factory error leaves
            // the result null.
            packet = PacketFactory.createAck((Packet) original);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packet;
    }
}
