/*
 * Decodes the first video track of a file, frame by frame, onto a given Surface using
 * MediaExtractor and MediaCodec. Init selects the track, records its size and starts the codec.
 * Each decode call feeds at most one compressed sample and then tries to take one decoded frame,
 * releasing it to the surface for display. isEnd marks that input is exhausted and isFinish marks
 * that output end-of-stream was seen, and IsEnd needs both. Close releases the codec and
 * extractor.
 */
package tv.panda.alphaplayer;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AnimDecoder {
    boolean isEnd = false;
    boolean isFinish = false;
    /**
     * Default pace; Init does not change it, so players step at 40 ms per frame.
     */
    int frameRate = 25;
    int videoWidth = 0;
    int videoHeight = 0;
    int frame = 0;
    /**
     * Reused by each dequeueOutputBuffer call; its flags are checked for end-of-stream.
     */
    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private static final String TAG = "AnimDecoder";
    private MediaExtractor extractor;
    private MediaCodec decoder;
    private MediaCodec.BufferInfo bufferInfo;
    private MediaFormat mediaFormat;
    String filepath = "";

    public boolean IsEnd() {
        return isEnd && isFinish;
    }

    public int GetFrameRate() {
        return frameRate;
    }


    /**
     * Returns false if the data source cannot be opened, if no video track exists, or if the codec
     * cannot be created, configured or started. The size stays 0 until a video track is found.
     */
    public boolean Init(String filepath, Surface surface) {
        this.filepath = filepath;
        extractor = new MediaExtractor();

        try {
            Log.e(TAG, "setDataSource " + filepath);


            extractor.setDataSource(filepath);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                // The first track whose MIME type starts with video/ is used.
                if (mime.startsWith("video/")) {
                    // Read only for the video track: an audio track has no size keys.
                    videoWidth = format.getInteger(MediaFormat.KEY_WIDTH);
                    videoHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
                    extractor.selectTrack(i);
                    decoder = MediaCodec.createDecoderByType(mime);
                    decoder.configure(format, surface, null, 0);
                    break;
                }

            }

            if (decoder == null) {
                return false;
            }
            decoder.start();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * Seeks to the sync frame closest to the start and clears both end flags. It returns false
     * once the decoder is closed or was never initialised.
     */
    public boolean reset() {
        boolean ret = false;
        if (extractor != null) {
            extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            isFinish = false;
            isEnd = false;
            ret = true;
        }
        return ret;
    }

    /**
     * Returns true only when a decoded frame was released to the surface. Buffer or format
     * changes, 10 ms timeouts and the end all return false, so callers call it again. Each call
     * can wait up to 10 ms for input and 10 ms for output.
     */
    public boolean decode() {

        try {
            ByteBuffer[] inputBuffers = decoder.getInputBuffers();
            int inputBufIndex = -1;
            // After input end-of-stream, no more input is requested and only output is drained.
            if (!isEnd) {
                inputBufIndex = decoder.dequeueInputBuffer(10000);
            }
            if (inputBufIndex >= 0) {
                ByteBuffer buf = inputBuffers[inputBufIndex];
                int sampleSize = extractor.readSampleData(buf, 0);
                // A negative size means the extractor has no samples left, so an empty buffer
                // carrying the end-of-stream flag is queued.
                if (sampleSize < 0) {
                    Log.d(TAG, "InputBuffer BUFFER_FLAG_END_OF_STREAM");
                    decoder.queueInputBuffer(inputBufIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    isEnd = true;

                } else if (!isEnd) {

                    decoder.queueInputBuffer(inputBufIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                    extractor.advance();
                }
            }

            int res = decoder.dequeueOutputBuffer(info, 10000);
            switch (res) {
                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                    Log.d(TAG, "INFO_OUTPUT_BUFFERS_CHANGED");
                    break;
                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                    Log.d(TAG, "New format " + decoder.getOutputFormat());
                    break;
                case MediaCodec.INFO_TRY_AGAIN_LATER:
                    Log.d(TAG, "dequeueOutputBuffer timed out!");
                    break;
                default:
                    // Passing true renders the buffer to the surface, which fires that
                    // SurfaceTexture's frame listener.
                    decoder.releaseOutputBuffer(res, true);
                    ++frame;
                    return true;
            }
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                Log.d(TAG, "OutputBuffer BUFFER_FLAG_END_OF_STREAM");
                isFinish = true;
                isEnd = true;
            }
        } catch (Exception e) {
            isFinish = true;
            isEnd = true;
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Exceptions from release are logged and the fields are nulled, so a second call does nothing.
     * A decode after Close hits the null codec inside its try block and so marks the stream ended.
     */
    void Close() {
        if (decoder != null) {
            try {
                decoder.stop();
                decoder.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            decoder = null;
        }
        if (extractor != null) {
            try {
                extractor.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            extractor = null;
        }
        isEnd = false;

    }
}
