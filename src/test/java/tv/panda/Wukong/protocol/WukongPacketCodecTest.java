package tv.panda.Wukong.protocol;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.panda.Wukong.protocol.packet.WKBody;
import tv.panda.Wukong.protocol.packet.WKPacket;
import tv.panda.Wukong.protocol.packet.WKPacketFactory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The Wukong socket's framing: packets written by the codec are read back, a cut packet waits. */
public class WukongPacketCodecTest {

    private final WukongPacketCodec codec = new WukongPacketCodec();

    private static WKPacket payload(String text) {
        WKPacket packet = new WKPacket((byte) WKPacket.WK_OP_PAYLOAD);
        packet.setRawBody(text.getBytes(StandardCharsets.UTF_8));
        return packet;
    }

    @Test
    public void framesAreReadBackAndACutFrameWaits() {
        byte[] ping = codec.encodeBytes(new WukongPacketFactory().createPacket());
        byte[] message = codec.encodeBytes(payload("{\"cmd\":\"gift\"}"));
        byte[] next = codec.encodeBytes(payload("next"));
        assertEquals(WKPacket.PACKET_HEADER_LENGTH, ping.length);

        byte[] stream = new byte[ping.length + message.length + next.length - 2];
        System.arraycopy(ping, 0, stream, 0, ping.length);
        System.arraycopy(message, 0, stream, ping.length, message.length);
        System.arraycopy(next, 0, stream, ping.length + message.length, next.length - 2);

        List<Object> packets = new ArrayList<>();
        int consumed = codec.decodeBytes(stream, packets);

        assertEquals(ping.length + message.length, consumed);
        assertEquals(2, packets.size());
        assertEquals(WKPacket.WK_OP_PING, ((WKPacket) packets.get(0)).op);
        WKPacket read = (WKPacket) packets.get(1);
        assertEquals(WKPacket.WK_OP_PAYLOAD, read.op);
        assertArrayEquals("{\"cmd\":\"gift\"}".getBytes(StandardCharsets.UTF_8), read.body);
    }

    @Test
    public void aHeaderOfAnotherVersionIsSkipped() {
        byte[] ping = codec.encodeBytes(WKPacketFactory.createPing());
        byte[] stream = new byte[2 + ping.length];
        stream[0] = 9;
        System.arraycopy(ping, 0, stream, 2, ping.length);

        List<Object> packets = new ArrayList<>();
        int consumed = codec.decodeBytes(stream, packets);

        assertEquals(stream.length, consumed);
        assertEquals(1, packets.size());
    }

    @Test
    public void onlyWukongPacketsAreEncoded() {
        assertEquals(null, codec.encodeBytes("text"));
        assertEquals(0, codec.decodeBytes(Arrays.copyOf(new byte[0], 3), new ArrayList<>()));
    }
}
