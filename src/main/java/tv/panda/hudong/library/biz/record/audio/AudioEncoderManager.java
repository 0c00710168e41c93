/*
 * Captures microphone audio through the rtc AudioManager, encodes it to AAC with MediaCodec and
 * hands the codec config and frames to a LiveRecorder. start() spawns a worker thread that builds
 * the encoder under recordLock, raises the recording flag under closeLock, then loops feeding
 * 2048-byte PCM blocks to the encoder and draining at most one output buffer per pass until the
 * flag drops. close() drops that flag on its own thread and, once it can take recordLock after the
 * loop has exited, stops and releases the encoder. onPause and onResume call close() and start()
 * and ignore repeated calls in the same direction.
 */
package tv.panda.hudong.library.biz.record.audio;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.os.Build;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.nio.ByteBuffer;

import tv.panda.hudong.library.eventbus.AnchorSpeedEvent;
import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.livesdk.recorder.AudioLevel;
import tv.panda.livesdk.recorder.AudioLevelConfig;
import tv.panda.livesdk.recorder.LiveRecorder;
import tv.panda.xingyan.lib.rtc.audio.AudioManager;

/**
 * 音频处理 支持api 16以上
 */
@TargetApi(16)
public class AudioEncoderManager {

    private static final String TAG = "AudioRecordWrapper";

    private static int channelConfig = 2;
    private static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private static int audioLevelId = 0;
    /**
     * Level chosen by index audioLevelId from AudioLevelConfig; its sampleRate and channels size
     * both the AudioManager and the encoder format, and the index itself is passed to
     * liveRecorder.setAudioLevel.
     */
    private static AudioLevel audioLevel = AudioLevelConfig.audioLevels[audioLevelId];
    private static final int ABITRATE = 131072; // 128 kbit/s

    private static AcousticEchoCanceler aec;
    private static AutomaticGainControl agc;
    private boolean isMute;
    private boolean isRecording;

    private MediaCodec aacEncoder;
    private MediaFormat mediaFormat;

    private long lastTimeMillis;
    /**
     * recordLock is held for encoder creation, the whole capture loop and the encoder release in
     * close(), so the encoder can only be released after the loop has finished; closeLock orders
     * the two writes of the recording flag.
     */
    private final Object recordLock = new Object();
    private final Object closeLock = new Object();

    /**
     * Starts true, so the first onResume() does nothing and the first onPause() closes.
     */
    private boolean isResume = true;
    /**
     * Java zero-fills new arrays, so this block is silent PCM that is fed in place of microphone
     * data while muted.
     */
    private byte[] mMuteBuffer = new byte[2048];
    private ByteBuffer pcmBuffer = ByteBuffer.allocateDirect(2048);
    private Context context;
    private AudioManager audioManager;
    private LiveRecorder liveRecorder;
    /**
     * Volatile because close() writes it on the caller's thread while the recording and closing
     * threads read it.
     */
    private volatile boolean isClose = false;

    public AudioEncoderManager(Context context, LiveRecorder liveRecorder) {
        this.context = context;
        this.liveRecorder = liveRecorder;
    }

    /**
     * Runs on the recording thread. It makes a new encoder on every start, releasing any previous
     * one that close() has not released.
     */
    private void initAudioEncoder() {
        synchronized (recordLock) {
            // The AudioManager is created once and reused on later starts.
            audioManager = getAudioManager(context);
            if (aacEncoder != null) {
                aacEncoder.stop();
                aacEncoder.release();
            }
            aacEncoder = createAacEncoder(audioLevel.sampleRate, audioLevel.channels);
            liveRecorder.setAudioLevel(audioLevelId);
        }
    }

    public AudioManager getAudioManager(Context context) {
        if (audioManager == null) {
            audioManager = new AudioManager(context, audioLevel.sampleRate, audioLevel.channels, 1);
        }
        return audioManager;
    }

    /**
     * Returns null when the codec cannot be created (IOException is printed and swallowed); the
     * mediaFormat field is replaced on each call and later receives the csd-0 config that is sent
     * to the recorder.
     */
    private MediaCodec createAacEncoder(int sampleRate, int channelCount) {
        MediaCodec aacEncoder = null;
        try {
            aacEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            mediaFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channelCount);
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, ABITRATE);
            mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0);
            aacEncoder.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return aacEncoder;
    }

    private boolean isRecording() {
        return isRecording;
    }

    private void setRecording(boolean recording) {
        isRecording = recording;
    }

    public void start() {
        // Cleared first so that a start after close() lets the new loop post speed events and
        // keeps close()'s pending release check from running.
        isClose = false;
        Thread recordThread = new Thread() {
            @Override
            public void run() {
                initAudioEncoder();

                if (audioManager == null) {
                    HDLogger.e(TAG, "mAudioRecord == null");
                    return;
                }

                HDLogger.e(TAG, "start");

                synchronized (closeLock) {
                    setRecording(true);
                }
                synchronized (recordLock) {
                    // A null encoder means createAacEncoder failed; the thread then leaves without
                    // creating a microphone.
                    if (audioManager == null || aacEncoder == null) {
                        return;
                    }

                    AudioManager.Microphone microphone = audioManager.microphoneCreate();
                    if (microphone != null) {
                        microphone.start();
                    }
                    aacEncoder.start();

                    while (isRecording()) {
                        try {
                            // Presentation time in microseconds, taken before the read of this
                            // block.
                            long timestamp = System.nanoTime() / 1000;

                            if (microphone != null) {
                                pcmBuffer.clear();
                                microphone.readSamples(pcmBuffer, 2048);
                            }

                            // Timeout 0 makes the call non-blocking; when no input buffer is free,
                            // this pass's PCM block is not queued.
                            int inputBuffIndex = aacEncoder.dequeueInputBuffer(0);
                            if (inputBuffIndex >= 0) {
                                final ByteBuffer preBuffer;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    preBuffer = aacEncoder.getInputBuffer(inputBuffIndex);
                                } else {
                                    preBuffer = aacEncoder.getInputBuffers()[inputBuffIndex];
                                }

                                if (preBuffer != null) {
                                    if (isMute) { // 静音时给编码器传输静音pcm
                                        preBuffer.put(mMuteBuffer, 0, 2048);
                                    } else {
                                        // Rewinds the buffer after readSamples so all 2048 bytes
                                        // are copied from the start; the queued size is 2048 in
                                        // both the mute and the normal branch.
                                        pcmBuffer.position(0);
                                        byte[] data = new byte[2048];
                                        pcmBuffer.get(data);
                                        preBuffer.put(data, 0, data.length);
                                    }
                                    aacEncoder.queueInputBuffer(inputBuffIndex, 0, 2048, timestamp, 0);
                                }
                            }

                            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                            // Non-blocking drain of at most one output buffer per pass; negative
                            // results such as try-again or format-changed are skipped.
                            int outputBufferIndex = aacEncoder.dequeueOutputBuffer(bufferInfo, 0);
                            if (outputBufferIndex >= 0) {
                                ByteBuffer outputBuffer;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    outputBuffer = aacEncoder.getOutputBuffer(outputBufferIndex);
                                } else {
                                    outputBuffer = aacEncoder.getOutputBuffers()[outputBufferIndex];
                                }
                                if (outputBuffer != null) {
                                    // True only for a config buffer that is not a sync frame: with
                                    // SYNC_FRAME = 1 and CODEC_CONFIG = 2, flags 2 mask to 2 and
                                    // take this branch, while flags 3 mask to 3 and go to
                                    // sendAudioFrame.
                                    if ((bufferInfo.flags & (MediaCodec.BUFFER_FLAG_SYNC_FRAME
                                            | MediaCodec.BUFFER_FLAG_CODEC_CONFIG)) ==
                                        MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
                                        // The config bytes are copied into a new direct buffer and
                                        // rewound to position 0 so the recorder reads them from
                                        // the start as csd-0.
                                        byte[] keyFrame = new byte[bufferInfo.size];
                                        ByteBuffer dataBuffer = ByteBuffer.allocateDirect(bufferInfo.size);
                                        outputBuffer.get(keyFrame, 0, bufferInfo.size);
                                        dataBuffer.put(keyFrame, 0, bufferInfo.size);
                                        dataBuffer.position(0);
                                        mediaFormat.setByteBuffer("csd-0", dataBuffer);
                                        liveRecorder.sendAudioConfig(mediaFormat);
                                    } else {
                                        liveRecorder.sendAudioFrame(outputBuffer, bufferInfo.size,
                                                bufferInfo.presentationTimeUs);
                                    }
                                }
                                // Every dequeued output buffer is handed back, even a null one, so
                                // the codec does not run out of output slots.
                                aacEncoder.releaseOutputBuffer(outputBufferIndex, false);
                            }

                            if (!isClose) {
                                long currentTimeMillis = System.currentTimeMillis();
                                // Posts the current send speed at most once per second;
                                // lastTimeMillis starts at 0, so the first pass posts at once.
                                if (currentTimeMillis - lastTimeMillis > 1000) {
                                    lastTimeMillis = currentTimeMillis;
                                    EventBus.getDefault().post(new AnchorSpeedEvent(liveRecorder.getCurrentSpeed()));
                                }
                            }
                        } catch (Exception e) {
                            // An exception ends only the current pass; the loop keeps going while
                            // the recording flag is set.
                            e.printStackTrace();
                        }
                    }

                    // Runs while recordLock is still held: posts speed 0 and stops the microphone
                    // before close() can release the encoder.
                    EventBus.getDefault().post(new AnchorSpeedEvent(0));
                    if (microphone != null) {
                        microphone.stop();
                        microphone.release();
                    }
                }

                if (aec != null) {
                    aec.setEnabled(false);
                    aec.release();
                    aec = null;
                }

                if (agc != null) {
                    agc.setEnabled(false);
                    agc.release();
                    agc = null;
                }
            }
        };
        recordThread.start();
    }

    /**
     * isClose is set at once on the caller's thread, which stops the speed events; the stop and
     * release run on a new thread because taking recordLock waits until the loop exits.
     */
    public void close() {
        HDLogger.e(TAG, "close");
        isClose = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (closeLock) {
                    setRecording(false);

                    synchronized (recordLock) {
                        // Rechecking isClose skips the release when start() has run again
                        // meanwhile; that encoder is then released by the next initAudioEncoder.
                        if (isClose && aacEncoder != null) {
                            HDLogger.e(TAG, "aacEncoder.stop");
                            aacEncoder.stop();
                            aacEncoder.release();
                            aacEncoder = null;
                        }
                    }
                }
            }
        }).start();
    }

    public void setMute(boolean mute) {
        HDLogger.e(TAG, "setMute isMute: " + mute);
        // A plain field read on every pass of the loop, so the change applies to the next queued
        // block.
        isMute = mute;
    }

    public void onResume() {
        // Only restarts after a matching onPause().
        if (!isResume) {
            HDLogger.e(TAG, "onResume");
            isResume = true;
            start();
        }
    }

    public void onPause() {
        if (isResume) {
            HDLogger.e(TAG, "onPause");
            isResume = false;
            close();
        }
    }
}
