/*
 * Records 16-bit PCM from the microphone with AudioRecord, encodes it to AAC with MediaCodec and
 * passes the codec config and frames to a LiveRecorder. start() runs a worker thread that creates
 * the AudioRecord and encoder under recordLock, reports through the listener whether the
 * AudioRecord was made, attaches echo cancelling and gain control to its session, then loops
 * reading PCM and queueing exactly the bytes read, draining at most one output buffer per pass
 * while the recording flag holds. close() drops that flag under closeLock and then, under
 * recordLock, which the loop keeps until it has released the AudioRecord, stops and releases the
 * encoder. The listener must be set before start(), since createAudioRecord calls it without a
 * null check.
 */
package tv.panda.hudong.library.biz.record.audio;

import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.os.Build;
import android.util.Log;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;

import tv.panda.hudong.library.eventbus.AnchorSpeedEvent;
import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.livesdk.recorder.LiveRecorder;

/**
 * 音频处理 支持api 16以上
 */
@TargetApi(16)
public class AudioRecordWrapper {

    private static final String TAG = "AudioRecordWrapper";

    /**
     * With this mono value the switch in initAudioEncoder takes its default branch: one channel
     * and audio level 0.
     */
    private static int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    private static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private static int audioSource = MediaRecorder.AudioSource.MIC;
    /**
     * Static, so the rate set by the two-argument constructor applies to every instance created
     * afterwards; a non-zero channel keeps whatever rate is current.
     */
    private static int sampleRateInHz = 44100;
    private static final int ABITRATE = 131072; // 128 kbit/s

    private static AcousticEchoCanceler aec;
    private static AutomaticGainControl agc;
    private boolean isMute;
    /**
     * Volatile because the close thread writes it while the recording loop reads it.
     */
    private volatile boolean isRecording;

    private MediaCodec aacEncoder;
    private MediaFormat mediaFormat;
    private AudioRecord mAudioRecord;

    private long lastTimeMillis;
    private final Object recordLock = new Object();
    private final Object closeLock = new Object();

    /**
     * Each read lands in mPcmBuffer; mMuteBuffer stays all zeros and supplies the same number of
     * silent bytes while muted.
     */
    private byte[] mPcmBuffer = new byte[2048];
    private byte[] mMuteBuffer = new byte[2048];
    private OnAudioRecordCreateListener onAudioRecordCreateListener;

    private boolean isClose = false;
    private LiveRecorder liveRecorder;

    public AudioRecordWrapper(LiveRecorder liveRecorder) {
        this.liveRecorder = liveRecorder;
    }

    /**
     * Passing 0 lowers the shared sample rate to 22050 Hz before any recording starts.
     */
    public AudioRecordWrapper(LiveRecorder liveRecorder, int channel) {
        this.liveRecorder = liveRecorder;
        if (channel == 0) {
            sampleRateInHz = 22050;
        }
    }

    public void setOnAudioRecordCreateListener(OnAudioRecordCreateListener listener) {
        this.onAudioRecordCreateListener = listener;
    }

    /**
     * Returns null both when the constructor throws and when the record is not STATE_INITIALIZED,
     * so callers need only a null check.
     */
    private static AudioRecord createAudioRecord(int audioSource, int sampleRateInHz,
                                                 int channelConfig, int audioFormat, int bufferSizeInBytes) {
        AudioRecord audioRecord = null;
        try {
            audioRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (audioRecord != null && audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord = null;
        }
        return audioRecord;
    }

    /**
     * Twice the platform minimum for the current rate, channel and format; a negative error code
     * stays negative, and the construction failure it causes is caught in createAudioRecord.
     */
    private static int getBufferSize() {
        return AudioRecord.getMinBufferSize(sampleRateInHz,
                channelConfig, audioFormat) * 2;
    }

    /**
     * Stereo config gives two channels and audio level 1; any other value gives one channel and
     * level 0, and that level is passed to the recorder.
     */
    private void initAudioEncoder() {
        synchronized (recordLock) {
            mAudioRecord = createAudioRecord();
            int channelCount = 1;
            int audioLevel = 0;
            switch (channelConfig) {
                case AudioFormat.CHANNEL_IN_STEREO:
                    channelCount = 2;
                    audioLevel = 1;
                    break;
                default:
                    break;
            }
            aacEncoder = createAacEncoder(sampleRateInHz, channelCount);
            liveRecorder.setAudioLevel(audioLevel);
        }
    }

    /**
     * Reports success or failure to the listener before returning, so that listener must already
     * be set.
     */
    private AudioRecord createAudioRecord() {
        int bufferSize = getBufferSize();
        final AudioRecord record = createAudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSize);
        if (record == null) {
            onAudioRecordCreateListener.onAudioRecordCreated(false);
        } else {
            onAudioRecordCreateListener.onAudioRecordCreated(true);
        }
        HDLogger.e(TAG, "channelConfig: CHANNEL_IN_MONO");
        return record;
    }

    /**
     * Returns null when the codec cannot be created; mediaFormat is replaced on each call and
     * later carries the csd-0 config.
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
        Log.e(TAG, "isRecording： " + isRecording);
    }

    public void start() {
        // Reset so that a start after close() raises the recording flag again and posts speed
        // events.
        isClose = false;
        Thread recordThread = new Thread() {
            @Override
            public void run() {
                initAudioEncoder();

                // The encoder has been created but not started when this early return happens.
                if (mAudioRecord == null) {
                    HDLogger.e(TAG, "mAudioRecord == null");
                    return;
                }

                HDLogger.e(TAG, "start");

                // 回声消除
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                        AcousticEchoCanceler.isAvailable()) {
                    // The effect is bound to this record's audio session and kept in a static
                    // field that is released after the loop.
                    aec = AcousticEchoCanceler.create(mAudioRecord.getAudioSessionId());
                    if (aec != null) {
                        aec.setEnabled(true);
                    }
                }

                // 增益
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                        AutomaticGainControl.isAvailable()) {
                    agc = AutomaticGainControl.create(mAudioRecord.getAudioSessionId());
                    if (agc != null) {
                        agc.setEnabled(true);
                    }
                }
                synchronized (closeLock) {
                    // If close() ran after start() but before this point, the flag stays false and
                    // the loop below is skipped.
                    setRecording(!isClose);
                }
                synchronized (recordLock) {
                    Log.e(TAG, "lock start");
                    // When the encoder could not be made, the record and both effects are released
                    // here and nothing is started.
                    if (mAudioRecord == null || aacEncoder == null) {
                        if (mAudioRecord != null) {
                            mAudioRecord.release();
                            mAudioRecord = null;
                        }
                        if (aec != null) {
                            aec.release();
                            aec = null;
                        }
                        if (agc != null) {
                            agc.release();
                            agc = null;
                        }
                        return;
                    }
                    mAudioRecord.startRecording();
                    // On listed models the private recording state is read by reflection after
                    // startRecording; anything other than RECORDSTATE_RECORDING is reported as a
                    // failure, reflection errors are printed, and recording continues either way.
                    if (AudioRecordCompat.isBlackModel()) {
                        try {
                            Class<?> annoy = AudioRecord.class;
                            Field field = annoy.getDeclaredField("mRecordingState");
                            field.setAccessible(true);
                            int state = field.getInt(mAudioRecord);
                            if (state != AudioRecord.RECORDSTATE_RECORDING) {
                                onAudioRecordCreateListener.onAudioRecordCreated(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    aacEncoder.start();

                    // Every read asks for the full 2048 bytes; only the bytes actually read are
                    // queued. Mono 16-bit at 44100 Hz, that is 1024 samples, about 23.2 ms.
                    int readSize = mPcmBuffer.length;
                    while (isRecording()) {
                        try {
                            // The read paces the loop; a result of zero or less (an error code)
                            // skips the input step for this pass.
                            int readLen = mAudioRecord.read(mPcmBuffer, 0, readSize);

                            int inputBuffIndex = readLen > 0 ? aacEncoder.dequeueInputBuffer(0) : -1;
                            if (inputBuffIndex >= 0) {
                                final ByteBuffer preBuffer;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    preBuffer = aacEncoder.getInputBuffer(inputBuffIndex);
                                } else {
                                    preBuffer = aacEncoder.getInputBuffers()[inputBuffIndex];
                                }

                                if (preBuffer != null) {
                                    // Cleared before writing so the copy starts at position 0;
                                    // exactly readLen bytes are written and queued.
                                    preBuffer.clear();
                                    if (isMute) { // 静音时给编码器传输静音pcm
                                        preBuffer.put(mMuteBuffer, 0, readLen);
                                    } else {
                                        preBuffer.put(mPcmBuffer, 0, readLen);
                                    }

                                    // Timestamp in microseconds taken after the read, used as the
                                    // input's presentation time.
                                    long timestamp = System.nanoTime() / 1000;
                                    aacEncoder.queueInputBuffer(inputBuffIndex, 0, readLen, timestamp, 0);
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
                                    // True only for a config buffer that is not a sync frame:
                                    // flags 2 take this branch, flags 3 go to the frame branch.
                                    if ((bufferInfo.flags & (MediaCodec.BUFFER_FLAG_SYNC_FRAME
                                            | MediaCodec.BUFFER_FLAG_CODEC_CONFIG)) ==
                                            MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
                                        byte[] keyFrame = new byte[bufferInfo.size];
                                        ByteBuffer dataBuffer = ByteBuffer.allocateDirect(bufferInfo.size);
                                        outputBuffer.get(keyFrame, 0, bufferInfo.size);
                                        dataBuffer.put(keyFrame, 0, bufferInfo.size);
                                        dataBuffer.position(0);
                                        mediaFormat.setByteBuffer("csd-0", dataBuffer);
                                        if (liveRecorder != null) {
                                            liveRecorder.sendAudioConfig(mediaFormat);
                                        }
                                        Log.e(TAG, "onOutputBufferAvailable BUFFER_FLAG_CODEC_CONFIG size: " + bufferInfo.size);
                                    } else {
                                        // Frames are dropped while the recorder is not connected,
                                        // and they are stamped with the current time rather than
                                        // the encoder's presentationTimeUs.
                                        if (liveRecorder != null && liveRecorder.isConnection()) {
                                            long timestamp = System.nanoTime() / 1000;
                                            liveRecorder.sendAudioFrame(outputBuffer, bufferInfo.size, timestamp);
                                        }
                                    }

                                }
                                // Every dequeued output buffer is handed back, even a null one, so
                                // the codec keeps free output slots.
                                aacEncoder.releaseOutputBuffer(outputBufferIndex, false);
                            }

                            if (!isClose) {
                                long currentTimeMillis = System.currentTimeMillis();
                                // At most one speed event per second; lastTimeMillis starts at 0,
                                // so the first pass posts at once.
                                if (currentTimeMillis - lastTimeMillis > 1000) {
                                    lastTimeMillis = currentTimeMillis;
                                    EventBus.getDefault().post(new AnchorSpeedEvent(liveRecorder.getCurrentSpeed()));
                                }
                            }
                        } catch (Exception e) {
                            // An exception ends only the current pass; the loop continues while
                            // the flag is set.
                            e.printStackTrace();
                        }
                    }

                    Log.e(TAG, "while done");

                    EventBus.getDefault().post(new AnchorSpeedEvent(0));
                    // Stopped and released while recordLock is still held, so close() releases the
                    // encoder only after the AudioRecord is gone.
                    mAudioRecord.stop();
                    mAudioRecord.release();
                    mAudioRecord = null;
                }

                Log.e(TAG, "lock done");

                // The effects are disabled and released after recordLock is left, on the recording
                // thread.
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

    public void close() {
        HDLogger.e(TAG, "close");
        // Set at once on the caller's thread to stop speed events; the blocking release runs on a
        // new thread because recordLock is free only after the loop exits.
        isClose = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (closeLock) {
                    setRecording(false);

                    synchronized (recordLock) {
                        if (aacEncoder != null) {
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
        // Read on every pass, so the change applies to the next block queued.
        isMute = mute;
    }

    /**
     * Called with true or false after each AudioRecord creation attempt, and again with false on
     * listed models when recording did not actually start, so one start can report twice.
     */
    public interface OnAudioRecordCreateListener {
        void onAudioRecordCreated(boolean isOk);
    }
}
