package tv.panda.hudong.library.biz.record.encode;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

import tv.panda.livesdk.recorder.LiveRecorder;

/**
 * An H.264 encoder fed through its input surface: drainEncoder hands the encoded frames (and, once,
 * the stream's format) to the LiveRecorder.
 */
public class VideoEncoderCore {
    private static final String TAG = "VideoEncoderCore";
    private static final String MIME_TYPE = "video/avc";
    private static final int IFRAME_INTERVAL = 2;

    private final LiveRecorder liveRecorder;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private MediaCodec encoder;
    private Surface inputSurface;

    public VideoEncoderCore(LiveRecorder liveRecorder, int width, int height, int bitRate, int frameRate) throws IOException {
        this.liveRecorder = liveRecorder;
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);
        encoder = MediaCodec.createEncoderByType(MIME_TYPE);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        inputSurface = encoder.createInputSurface();
        encoder.start();
    }

    public Surface getInputSurface() {
        return inputSurface;
    }

    /**
     * Changes the bit rate while encoding; the frame rate is kept by the caller's frame pacing.
     */
    public void updateEncoderParams(int bitRate, int frameRate) {
        if (encoder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Bundle params = new Bundle();
            params.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, bitRate);
            encoder.setParameters(params);
        }
    }

    /**
     * Hands on what the encoder has ready. With endOfStream, the input is closed first and the
     * encoder is drained to its end.
     */
    public void drainEncoder(boolean endOfStream) {
        if (encoder == null) {
            return;
        }
        if (endOfStream) {
            encoder.signalEndOfInputStream();
        }
        while (true) {
            int index = encoder.dequeueOutputBuffer(bufferInfo, endOfStream ? 10000 : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) {
                    break;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (liveRecorder != null) {
                    liveRecorder.sendVideoConfig(encoder.getOutputFormat());
                }
            } else if (index >= 0) {
                ByteBuffer data = encoder.getOutputBuffer(index);
                boolean config = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                if (data != null && bufferInfo.size > 0 && !config && liveRecorder != null) {
                    data.position(bufferInfo.offset);
                    data.limit(bufferInfo.offset + bufferInfo.size);
                    boolean keyFrame = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
                    liveRecorder.sendVideoFrame(data, bufferInfo.size, bufferInfo.presentationTimeUs, keyFrame);
                }
                encoder.releaseOutputBuffer(index, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
        }
    }

    public void release() {
        if (encoder != null) {
            try {
                encoder.stop();
            } catch (IllegalStateException e) {
                Log.e(TAG, "stop", e);
            }
            encoder.release();
            encoder = null;
        }
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
    }
}
