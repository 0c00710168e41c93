package tv.panda.alphaplayer;

import android.app.Application;
import android.media.MediaFormat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.nio.ByteBuffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The animation decoder picks the file's video track and takes its size, whichever track comes
 * first in the file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnimDecoderTest {

    @After
    public void tearDown() {
        ShadowMediaExtractor.reset();
        ShadowMediaCodec.clearCodecs();
    }

    @Test
    public void audioTrackBeforeVideoTrackStillPlays() {
        String path = "/sdcard/anim.mp4";
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path),
                MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1), new byte[16]);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path),
                MediaFormat.createVideoFormat("video/avc", 320, 240), new byte[16]);
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(64, 64,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        out.put(in);
                    }
                }));

        AnimDecoder decoder = new AnimDecoder();
        assertTrue(decoder.Init(path, null));
        assertEquals(320, decoder.getVideoWidth());
        assertEquals(240, decoder.getVideoHeight());
        decoder.Close();
    }
}
