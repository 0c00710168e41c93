/*
 * Decodes AAC (audio/mp4a-latm) frames to PCM with an Android MediaCodec in synchronous buffer
 * mode. open configures the codec from the sample rate, channel count and codec-specific config
 * bytes. Each frame then takes two calls: getDecoderBuffer claims an input buffer that the caller
 * fills, and decodeFrame queues it and polls for one output. Decoded PCM and output format changes
 * go to the Callback, and a nonzero return from it makes decodeFrame report -1; close stops and
 * releases the codec.
 */
package tv.panda.xingyan.lib.rtc.audio;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AudioDecoder
{
    private static final String TAG = "AudioDecoder";

    /**
     * Dequeue timeout in microseconds: each input or output wait blocks for at most 5 ms.
     */
    private final long kTimeOutUs    = 5000;

    public interface Callback {
        /**
         * Audio format changed
         * @param decoder - AudioDecoder
         * @param format - new format
         * @return 0 indicate success or ignore, otherwise decodeFrame fails
         */
        public int onConfigChanged(AudioDecoder decoder, MediaFormat format);

        /**
         * Notify audio frame ready
         * @param decoder - AudioDecoder
         * @param pcm - pcm audio data
         * @return 0 indicate success or ignore, otherwise decodeFrame fails
         */
        public int onDecodeFrame(AudioDecoder decoder, byte[] pcm);
    }

    protected final Callback    callback;

    private MediaCodec          codec;

    private MediaFormat         mediaFormat;

    private int                 sampleRate;

    private int                 channelCount;

    public AudioDecoder(Callback callback)
    {
        this.callback = callback;
    }

    /**
     * config must hold at least configSize bytes; they become the csd-0 codec-specific data the
     * AAC decoder needs before it can parse frames.
     */
    public void open(int sampleRate, int channelCount, byte[] config, int configSize)
        throws IOException
    {
        bufferInfo = new MediaCodec.BufferInfo();

        mediaFormat = MediaFormat.createAudioFormat("audio/mp4a-latm", sampleRate, channelCount);

        ByteBuffer csd0 = ByteBuffer.allocateDirect(configSize);
        csd0.put(config, 0, configSize);
        // Rewinds after the put so the codec reads the config from its first byte.
        csd0.position(0);
        mediaFormat.setByteBuffer("csd-0", csd0);

        codec = MediaCodec.createDecoderByType("audio/mp4a-latm");
        codec.configure(mediaFormat, null, null, 0);
        codec.start();
    }

    /**
     * Returns a free input buffer positioned at 0, or null when none frees up within the timeout;
     * its index is kept in bufferIndex for the next decodeFrame.
     */
    public ByteBuffer getDecoderBuffer()
    {
        ByteBuffer buffer = null;
        inputBuffers = codec.getInputBuffers();
        bufferIndex = codec.dequeueInputBuffer(kTimeOutUs);
        if (bufferIndex >= 0) {
            ByteBuffer decoderBuffer = inputBuffers[bufferIndex];
            decoderBuffer.position(0);
            buffer = inputBuffers[bufferIndex];

        } else if (bufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
            Log.d(TAG, "audio dequeueInputBuffer INFO_TRY_AGAIN_LATER");
        } else {
            Log.d(TAG, "audio dequeueOutputBuffer failed " + bufferIndex);
        }
        return buffer;
    }

    /**
     * Must follow a getDecoderBuffer call that returned a buffer, with size the number of bytes
     * written into it. Returns 0 when output was handled or none was ready yet, and -1 on a
     * callback or codec failure.
     */
    public int decodeFrame(int size)
    {
        int res = 0;

        inputBuffers[bufferIndex].position(0);
        // Queues with pts 0 and no flags; only one output is polled per call, so decoded PCM may
        // appear one or more calls after its input.
        codec.queueInputBuffer(bufferIndex, 0, size, 0, 0);

        try {
            ByteBuffer[] outputBuffers = codec.getOutputBuffers();
            int outIndex = codec.dequeueOutputBuffer(bufferInfo, kTimeOutUs);

            if (outIndex >= 0) {
                ByteBuffer outputBuffer = outputBuffers[outIndex];
                // Copies the PCM out so the codec buffer can be released right after the callback.
                byte[] pcm = new byte[bufferInfo.size];
                outputBuffer.get(pcm);

                if (callback.onDecodeFrame(this, pcm) != 0) {
                    Log.e(TAG, "audio onDecodeFrame failed");
                    res = -1;
                }
                codec.releaseOutputBuffer(outIndex, false);
            } else if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                Log.d(TAG, "audio dequeueOutputBuffer INFO_OUTPUT_BUFFERS_CHANGED");
            } else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat format = codec.getOutputFormat();
                Log.d(TAG, "audio dequeueOutputBuffer INFO_OUTPUT_FORMAT_CHANGED " + format);

                // Copies the new channel count and sample rate into the stored format, which still
                // carries csd-0, and hands that format to the callback.
                mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, format.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
                mediaFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, format.getInteger(MediaFormat.KEY_SAMPLE_RATE));
                if (callback.onConfigChanged(this, mediaFormat) != 0) {
                    Log.e(TAG, "audio onDecodeFormat failed");
                    res = -1;
                }
            } else if (outIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                Log.d(TAG, "audio dequeueOutputBuffer INFO_TRY_AGAIN_LATER");
            } else {
                Log.d(TAG, "audio dequeueOutputBuffer failed " + outIndex);
                res = -1;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            res = -1;
        }
        return res;
    }

    /**
     * stop can throw if the codec is in a bad state; release sits in finally, so it runs either
     * way.
     */
    public void close() {
        if (codec != null) {
            try {
                codec.stop();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                codec.release();
                codec = null;
            }
        }


        bufferInfo = null;
        mediaFormat = null;
    }

    /**
     * Shared between getDecoderBuffer and decodeFrame: the index and array of the input buffer
     * claimed for the current frame.
     */
    private int bufferIndex;
    private ByteBuffer[] inputBuffers;

    private MediaCodec.BufferInfo bufferInfo;
}
