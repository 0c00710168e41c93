/*
 * Sends the opening handshake as soon as the TCP connection reports a connected socket, and
 * returns true for every connection-lost event. The handshake carries the request's
 * "prop_panda_id" and "rnd" headers, which PandaDispatchFeature.applyDispatchInfo fills from the
 * dispatch reply. It gets a fresh id from PacketIdGenerator before it is serialized.
 */
package tv.panda.PandaSocket.panda;

import java.io.OutputStream;
import java.net.Socket;

import tv.panda.PandaSocket.panda.packet.Packet;
import tv.panda.PandaSocket.panda.packet.PacketFactory;
import tv.panda.PandaSocket.panda.packet.PacketIdGenerator;
import tv.panda.connection.TcpConnection;
import tv.panda.appinfo.request.BaseRequest;

public class HandshakeListener implements TcpConnection.ConnectionListener {

    @Override
    public boolean onConnectionLost(BaseRequest request, Throwable error) {
        return true;
    }

    @Override
    public boolean onSocketConnected(BaseRequest request, Socket socket) {
        boolean result = true;
        try {
            OutputStream outStream = socket.getOutputStream();
            String mid = request.getHeader("prop_panda_id");
            final String rnd = request.getHeader("rnd");

            Packet handshake = PacketFactory.createHandShake(mid, rnd);
            long packetId = PacketIdGenerator.nextId();
            handshake.setId(packetId);
            if (handshake != null) {
                outStream.write(handshake.toByte());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while getting the stream, building the packet or writing it is reported
            // to the caller as false instead of being thrown.
            result = false;
        }
        return result;
    }
}
