package tv.panda.PandaSocket.panda;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import tv.panda.PandaSocket.panda.packet.Packet;
import tv.panda.PandaSocket.panda.packet.PacketFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The PandaSocket's framing: a handshake and a pushed packet are read back, a cut body waits, an ack answers by id. */
@RunWith(RobolectricTestRunner.class)
public class PandaPacketFramingTest {

    private final PacketFrameCodec codec = new PacketFrameCodec();

    @Test
    public void handshakeAndPushAreReadBackAndACutBodyWaits() {
        String mid = "00112233445566778899aabbccddeeff";
        byte[] handshake = codec.encodeBytes(PacketFactory.createHandShake(mid, "0a0b"));
        Packet push = PacketFactory.createPacket(Packet.PACKET_COMMAND_PUSH_MESSAGE, "{\"msg\":1}", true, null);
        push.setId(77L);
        byte[] pushed = codec.encodeBytes(push);

        byte[] stream = new byte[handshake.length + pushed.length + pushed.length - 3];
        System.arraycopy(handshake, 0, stream, 0, handshake.length);
        System.arraycopy(pushed, 0, stream, handshake.length, pushed.length);
        System.arraycopy(pushed, 0, stream, handshake.length + pushed.length, pushed.length - 3);

        List<Object> packets = new ArrayList<>();
        assertEquals(handshake.length + pushed.length, codec.decodeBytes(stream, packets));
        assertEquals(2, packets.size());

        Packet readHandshake = (Packet) packets.get(0);
        assertEquals(Packet.PACKET_COMMAND_HANDSHAKE, readHandshake.command);
        assertEquals(mid, readHandshake.getPacketBody().getPropery("mid"));
        assertEquals("0a0b", readHandshake.getPacketBody().getPropery("rnd"));

        Packet readPush = (Packet) packets.get(1);
        assertEquals(Packet.PACKET_COMMAND_PUSH_MESSAGE, readPush.command);
        assertTrue(readPush.isNeedAck());
        assertEquals("{\"msg\":1}", new String(readPush.body));

        Packet ack = (Packet) new PacketCodec().parsePacket(readPush);
        assertEquals(Packet.PACKET_COMMAND_ACK, ack.command);
        assertEquals(77L, ack.id);
    }

    @Test
    public void aByteOfAnotherVersionIsSkipped() {
        byte[] ping = codec.encodeBytes(PacketFactory.createDefaultPacket());
        byte[] stream = new byte[2 + ping.length];
        stream[0] = 9;
        System.arraycopy(ping, 0, stream, 2, ping.length);

        List<Object> packets = new ArrayList<>();
        assertEquals(stream.length, codec.decodeBytes(stream, packets));
        assertEquals(Packet.PACKET_COMMAND_PING, ((Packet) packets.get(0)).command);
    }
}
