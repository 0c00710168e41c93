/*
 * Captures microphone PCM on a worker thread and encodes it to AAC LC with an Android MediaCodec,
 * sending codec config and encoded frames through AudioEncoderCallback. start launches the thread
 * and blocks until the thread signals it is running. run then creates the microphone, takes its
 * sample rate, sample size and channel count, opens the encoder and loops, reading 1024-sample
 * frames into encodeSamples. stop clears isRunning, waits for the thread to set isStopped and
 * joins it, while the thread's finally closes the encoder and releases the microphone.
 */
package tv.panda.xingyan.lib.rtc.audio;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AudioEncoder implements Runnable {
    private static final String TAG = "AudioEncoder";

    public interface AudioEncoderCallback {
        /**
         * Call for audio error
         * @param encoder - AudioEncoder
         */
        public void onEncodeAudioError(AudioEncoder encoder);

        /**
         * Call for audio config changed
         * @param encoder - AudioEncoder
         * @param config - AAC application data
         * @param length - application size
         */
        public void onEncodeAudioConfig(AudioEncoder encoder, ByteBuffer config, int length);

        /**
         * Call for audio frame writable from encode
         * @param encoder - AudioEncoder
         * @return true for writable, otherwise false
         */
        public boolean AudioFrameWritable(AudioEncoder encoder);

        /**
         * Call for audio encode
         * @param encoder - AudioEncoder
         * @param frame - AAC frame
         * @param length - frame size
         * @param pts - frame pts time
         */
        public void onEncodeAudioFrame(AudioEncoder encoder, ByteBuffer frame, int length, long pts);
    }

    private final static String mime = "audio/mp4a-latm";

    public final static int samplePerFrame = 1024;  // AAC frame per 1024 samples

    private final AudioEncoderCallback callback;

    /**
     * Dequeue timeout in microseconds, set by open to about one frame's duration.
     */
    private long timeout = -1;

    private MediaFormat encoderFormat;

    private MediaCodec encoder;

    private int sampleRate;
    private int channelCount;
    private int bitRate;
    private int sampleSize;
    private int profileLevel;

    private MediaCodec.BufferInfo bufferInfo;

    private AudioManager audioManager;

    /**
     * statusLock guards the start and stop handshake; isRunning tells the thread to keep looping,
     * and the thread sets isStopped once it is leaving run.
     */
    private final Object statusLock = new Object();
    private final AtomicBoolean isRunning = new AtomicBoolean(false);
    private final AtomicBoolean isStopped = new AtomicBoolean(false);

    /// Encoder thread
    private Thread thread;

    /**
     * Construct encoder for callback
     * @param callback - callback handle
     */
    public AudioEncoder(AudioEncoderCallback callback) {
        this.callback = callback;
    }

    /**
     * run replaces the sampleRate and channelCount given here with the microphone's values;
     * bitRate is kept for the encoder format.
     */
    public void start(AudioManager audioManager, int sampleRate, int channelCount, int bitRate)
    {
        this.audioManager = audioManager;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.bitRate = bitRate;

        thread = new Thread(this);
        thread.start();

        // waiting for running
        synchronized (statusLock) {
            // Checked under the lock because run may already have set isRunning and notified
            // before this thread arrives, which would otherwise leave it waiting forever.
            if (!isRunning.get()) {
                try {
                    statusLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void stop() {
        synchronized (statusLock) {
            // run sets isStopped without a notify, so this loop relies on the short timed wait to
            // re-check it until run's finally has executed; stop requires a prior start.
            while (!isStopped.get()) {
                isRunning.set(false);
                statusLock.notifyAll();

                try {
                    statusLock.wait(0, 10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            // Joining ensures close and the microphone release in run's finally have finished
            // before stop returns.
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void open() {
        bufferInfo = new MediaCodec.BufferInfo();
        // Integer division comes first: at 44100 Hz, 1000000 / 44100 = 22, and 22 × 1024 = 22528
        // µs, a little under the true 23220 µs of a 1024-sample frame.
        timeout = (1000000 / sampleRate * 1024);
        // AAC profile 2 = AAC LC
        profileLevel = 2;

        encoderFormat = MediaFormat.createAudioFormat(mime, sampleRate, channelCount);
        encoderFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        encoderFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, profileLevel);

        try {
            // If creation throws, the error callback fires and encoder stays null, which makes run
            // return before starting the microphone.
            encoder = MediaCodec.createEncoderByType(mime);
            encoder.configure(encoderFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();
        } catch (IOException e) {
            callback.onEncodeAudioError(this);
            e.printStackTrace();
        }
    }

    /**
     * Pushes one PCM frame, then pulls at most one encoded output, so output trails input. Returns
     * -1 on a hard dequeue failure and 0 otherwise, including when no input buffer was free, in
     * which case the frame is dropped.
     */
    public int encodeSamples(ByteBuffer data, int size, long pts) {
        ByteBuffer[] inputBuffers = encoder.getInputBuffers();
        final int index = encoder.dequeueInputBuffer(timeout);
        if (index >= 0) {
            final ByteBuffer buffer = inputBuffers[index];
            buffer.clear();
            buffer.put(data);
            buffer.flip();
            encoder.queueInputBuffer(index, 0, size, pts, 0);
        } else if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
            Log.w(TAG, "audio dequeueInputBuffer INFO_TRY_AGAIN_LATER");
        } else {
            Log.w(TAG, "audio dequeueInputBuffer failed: " + index);
            return -1;
        }

        ByteBuffer[] outputBuffers = encoder.getOutputBuffers();
        final int outIndex = encoder.dequeueOutputBuffer(bufferInfo, timeout);
        if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            Log.w(TAG, "audio dequeueOutputBuffer INFO_OUTPUT_BUFFERS_CHANGED");
        } else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            Log.w(TAG, "audio dequeueOutputBuffer INFO_OUTPUT_FORMAT_CHANGED: " + encoder.getOutputFormat());
        } else if (outIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
            Log.w(TAG, "audio dequeueOutputBuffer INFO_TRY_AGAIN_LATER");
        } else if (outIndex < 0) {
            Log.w(TAG, "audio dequeueOutputBuffer failed: " + outIndex);
            return -1;
        } else {
            final ByteBuffer outBuffer = outputBuffers[outIndex];
            if (outBuffer == null) {
                Log.e(TAG, "audio outputBuffers[" + outIndex + "] was null");
                return -1;
            }

            // Codec config data (the AAC AudioSpecificConfig) is passed on with the buffer's
            // position and limit left as they are, together with its size.
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                // audio config changed
                callback.onEncodeAudioConfig(this, outBuffer, bufferInfo.size);
            } else {
                // process audio frame
                outBuffer.position(bufferInfo.offset);
                // Narrows the buffer to the valid encoded bytes before handing it on.
                outBuffer.limit(bufferInfo.offset + bufferInfo.size);

                // The timestamp passed on comes from System.nanoTime in microseconds, not from the
                // pts supplied with the input.
                callback.onEncodeAudioFrame(this,  outBuffer, bufferInfo.size, System.nanoTime() / 1000);
            }
            // Released once the callback returns, so the callback must copy any bytes it needs to
            // keep.
            encoder.releaseOutputBuffer(outIndex, false);
        }

        return 0;
    }

    public void close() {
        if (encoder != null) {
            try {
                encoder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                encoder.release();
                encoder = null;
            }
        }


        bufferInfo = null;
        encoderFormat = null;
    }

    /**
     * Audio encoder thread
     */
    @Override
    public void run() {
        // just notify start
        synchronized (statusLock) {
            // Signals start before opening the microphone and codec, so start returns even if
            // those later fail.
            isRunning.set(true);
            statusLock.notifyAll();
        }

        AudioManager.Microphone microphone = null;
        try {
            microphone = audioManager.microphoneCreate();
            sampleRate = microphone.getSampleRate();
            sampleSize = microphone.getSampleSize();
            channelCount = microphone.getChannelCount();

            open();
            // A failed open leaves encoder null; returning here still runs the finally block.
            if (encoder == null) return;

            long pts = 0;
            // Pts step per frame, using the same integer arithmetic as the timeout: 22528 µs at
            // 44100 Hz.
            long delta = (1000000 / sampleRate * 1024);
            // Bytes per frame, with sampleSize in bytes: 2 channels × 1024 samples × 2 bytes =
            // 4096.
            int size = channelCount * samplePerFrame * sampleSize;
            ByteBuffer buffer = ByteBuffer.allocateDirect(size);

            microphone.start();

            while (true) {
                if (isRunning.get() != true) break;
                buffer.position(0);
                int length = microphone.readSamples(buffer, size);
                if (length != size) {
                    Log.e(TAG, "sample size ??????????????????????????? " + length);
                    break;
                }

                // rewind position, identify next rec position
                buffer.position(0);

                // The return value is ignored, so a failed frame does not stop the loop, and pts
                // still advances by one frame.
                encodeSamples(buffer, size, pts);
                pts += delta;
            }
        } finally {
            // stop's loop waits for isStopped; it is set before close, and stop's join covers the
            // cleanup that follows.
            isStopped.set(true);
            close();

            if (microphone != null) {
                microphone.stop();
                microphone.release();
            }
        }

        Log.e(TAG, "audio encoder exit");
    }
}
