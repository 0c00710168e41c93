package push.compress;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.zip.Deflater;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The push channel's payloads: a zlib frame is inflated by the codec that PandaCompress hands out. */
public class PandaCompressTest {

    @Test
    public void zlibCodecInflatesAPushPayload() throws Exception {
        byte[] message = "{\"type\":\"1\",\"data\":{\"content\":\"hello\"}}".getBytes(StandardCharsets.UTF_8);
        Deflater deflater = new Deflater();
        deflater.setInput(message);
        deflater.finish();
        byte[] buffer = new byte[256];
        int length = deflater.deflate(buffer);
        byte[] frame = new byte[length];
        System.arraycopy(buffer, 0, frame, 0, length);

        byte[] inflated = PandaCompress.getInstance().getCodec(PandaCompress.CompressType.ZLIB).decompress(frame);

        assertArrayEquals(message, inflated);
    }

    @Test(expected = UnsupportCompressionException.class)
    public void noTypeIsRefused() throws Exception {
        PandaCompress.getInstance().getCodec(null);
    }

    @Test
    public void onlyZlibIsOffered() {
        assertEquals(1, PandaCompress.getInstance().getSupportedTypes().size());
        assertEquals(PandaCompress.CompressType.ZLIB, PandaCompress.getInstance().getSupportedTypes().get(0));
    }
}
