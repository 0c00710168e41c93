/*
 * Wraps an H.264 MediaCodec decoder that renders straight onto a Surface. open builds the input
 * format from the caller's codec-specific data and starts the codec. Each frame then takes two
 * calls: getDecoderBuffer hands out an input buffer, and decodeFrame queues the bytes written into
 * it and tries to pull one decoded frame out. The input buffer index is kept in a field between
 * those two calls, so they must alternate on one thread. close stops and releases the codec.
 */
package tv.panda.xingyan.lib.rtc.video;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class VideoDecoder {
    private static final String TAG = "VideoDecoder";
    /**
     * Asked once per decoded frame; a nonzero return makes decodeFrame drop that frame instead of
     * rendering it.
     */
    protected final Callback callback;

    private MediaCodec decoder;
    private MediaCodec.BufferInfo bufferInfo;
    private MediaFormat mediaFormat;
    private ByteBuffer[] inputBuffers;
    private int width;
    private int height;
    /**
     * Index from the last successful dequeueInputBuffer, consumed by the next decodeFrame.
     */
    private int bufferIndex;

    public VideoDecoder(Callback callback) throws Exception {
        this.callback = callback;
    }

    public void open(int width, int height, byte[] csd, int csdSize, Surface surface) {
        try {
            bufferInfo = new MediaCodec.BufferInfo();

            // The csd array may be longer than csdSize, but only the first csdSize bytes are
            // copied, and the position is reset to 0 so the codec reads them from the start.
            ByteBuffer csdBuffer = ByteBuffer.allocateDirect(csdSize);
            csdBuffer.put(csd, 0, csdSize);
            csdBuffer.position(0);
            mediaFormat = MediaFormat.createVideoFormat("video/avc", width, height);
            mediaFormat.setByteBuffer("csd-0", csdBuffer);
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                                   MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            decoder = MediaCodec.createDecoderByType("video/avc");
            // Because a Surface is passed here, decoded frames are drawn to it when released,
            // which is why the color format is surface and no output bytes are ever read.
            decoder.configure(mediaFormat, surface, null, 0);
            decoder.start();
        } catch (IOException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }

    public ByteBuffer getDecoderBuffer() {
        inputBuffers = decoder.getInputBuffers();
        // Waits up to 40000 microseconds (40 ms). Returns null when no buffer is free, and the
        // caller must then skip decodeFrame, which needs a valid bufferIndex.
        bufferIndex = decoder.dequeueInputBuffer(40000);
        ByteBuffer buffer = null;
        if (bufferIndex >= 0) {
            inputBuffers[bufferIndex].position(0);
            buffer = inputBuffers[bufferIndex];
        } else {
            if (bufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                Log.w(TAG, "video dequeueInputBuffer INFO_TRY_AGAIN_LATER");
            } else {
                Log.w(TAG, "video dequeueInputBuffer failed " + bufferIndex);
            }
        }
        return buffer;
    }

    public int decodeFrame(int aLen) {
        int result = 0;
        inputBuffers[bufferIndex].position(0);
        // aLen is the byte count the caller wrote from position 0; presentation time and flags are
        // both sent as 0.
        decoder.queueInputBuffer(bufferIndex, 0, aLen, 0, 0);
        try {
            // Only one output frame is dequeued per input, so a frame that is not ready within 40
            // ms stays in the codec until a later call.
            int outIndex = decoder.dequeueOutputBuffer(bufferInfo, 40000);
            if (outIndex >= 0) {
                if (callback.onDecodeFrame(this, null) != 0) {
                    Log.e(TAG, "video onOutputFrame failed");
                    decoder.releaseOutputBuffer(outIndex, false);
                    result = -1;
                } else {
                    // Passing true renders the buffer to the configured Surface.
                    decoder.releaseOutputBuffer(outIndex, true);
                }
            } else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                Log.d(TAG,
                      "video dequeueOutputBuffer INFO_OUTPUT_FORMAT_CHANGED " + decoder.getOutputFormat());
            } else if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                Log.d(TAG, "video dequeueOutputBuffer INFO_OUTPUT_BUFFERS_CHANGED");
            } else if (outIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                Log.w(TAG, "video dequeueOutputBuffer INFO_TRY_AGAIN_LATER");
            } else {
                Log.e(TAG, "video dequeueOutputBuffer failed " + outIndex);
                result = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = -1;
        }
        return result;
    }

    public void close() {
        if (decoder != null) {
            try {
                decoder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                decoder.release();
                decoder = null;
            }
        }
        bufferInfo = null;
        mediaFormat = null;
    }

    public interface Callback {
        int onConfigChanged(VideoDecoder decoder, MediaFormat format);

        int onDecodeFrame(VideoDecoder decoder, byte[] buffer);
    }
}
