/*
 * Drives a native stream publisher. It copies the given video and audio level tables, creates a
 * native engine tied to an EventListener, and forwards configuration, encoded frames and level
 * changes to that engine through the handle in mNativeObject. Native events come back through
 * onEventNotify, where they are repacked into Messages and handled on the main looper as
 * OnRecorderUpdateStatus callbacks. startRecord and stopRecord are guarded by isRecording, so each
 * acts only on a real state change. stopRecord frees both native objects and zeroes the handle.
 */
package tv.panda.livesdk.recorder;

import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.panda.livesdk.Event;
import tv.panda.livesdk.EventListener;

// 视频录制器实现
public class LiveRecorder implements EventListener.OnEventNotify, IMediaRecorder {
    static {
        try {
            System.loadLibrary("livesdk");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final String TAG = "LiveRecorder";
    /**
     * Owns the native listener whose handle is given to the engine when the engine is created. It
     * is released together with the engine.
     */
    private final EventListener eventListener;
    private OnRecorderUpdateStatus onRecorderUpdateStatus;
    /**
     * Mirrors the fixed bit rate mode last sent to the engine, so setFixedBitRate() can toggle it.
     */
    private boolean isFixedBitRate = false;
    /**
     * When true, the next release reports onRecorderStopped once and then clears itself.
     */
    private boolean isStoopedNotify = false;

    /**
     * Guards the start and stop transitions with compare-and-set, so repeated or concurrent calls
     * start or stop only once.
     */
    private AtomicBoolean isRecording = new AtomicBoolean(false);

    /**
     * Bound to the main looper, so status callbacks reach the listener on the main thread,
     * whatever thread the event arrived on.
     */
    private final RecorderHandler mHandler = new RecorderHandler(this);
    /**
     * Native engine handle, which every native call below receives. It is zero after release.
     */
    private long mNativeObject = 0;

    private VideoLevel[] v_levels;
    private AudioLevel[] a_levels;

    public LiveRecorder(VideoLevel[] video_levels, int levels_v_len, AudioLevel[] audio_levels, int levels_a_len, boolean fixBitRate) throws Exception {
        Log.i("wgh", "Set LiveRecorder length " + levels_v_len);
        // Copies only the first levels_v_len entries into a new array, so the count must not
        // exceed the caller's array length. Later changes to the caller's array do not affect this
        // recorder.
        v_levels = new VideoLevel[levels_v_len];
        for (int i = 0; i < levels_v_len; i++) {
            v_levels[i] = new VideoLevel(
                video_levels[i].width,
                video_levels[i].height,
                video_levels[i].fps,
                video_levels[i].minFps,
                video_levels[i].maxFps,
                video_levels[i].bitRate
            );
        }
        a_levels = new AudioLevel[levels_a_len];
        for (int i = 0; i < levels_a_len; i++) {
            a_levels[i] = new AudioLevel(
                audio_levels[i].channels,
                audio_levels[i].sampleRate,
                audio_levels[i].bytePerSample,
                audio_levels[i].samplePerFrame,
                audio_levels[i].bitRate
            );
        }

        // The listener must exist before the engine, because its native handle is an argument to
        // createNativeObject. If either native creation returns zero, the constructor throws.
        eventListener = new EventListener(this);
        mNativeObject = createNativeObject(eventListener.getEventListener(), v_levels);
        if (mNativeObject == 0) {
            throw new Exception("Native error");
        }
        // Fixed mode is sent only when requested, and isFixedBitRate records it for the later
        // toggle.
        if (fixBitRate) {
            isFixedBitRate = true;
            setFixedBitRate(true, mNativeObject);
        }
    }

    /**
     * Same as the constructor above, with fixed bit rate off.
     */
    public LiveRecorder(VideoLevel[] video_levels, int levels_v_len, AudioLevel[] audio_levels, int levels_a_len) throws Exception {
        this(video_levels, levels_v_len, audio_levels, levels_a_len, false);
    }

    @Override
    public void setOnRecorderUpdateStatus(OnRecorderUpdateStatus onRecorderUpdateStatus) {
        this.onRecorderUpdateStatus = onRecorderUpdateStatus;
    }

    public void setStoppedNotify(boolean b) {
        isStoopedNotify = b;
    }

    @Override
    public void setAudioLevel(int level) {
        // level indexes the copied table, so it must be in the range 0 to levels_a_len - 1.
        AudioLevel audioLevel = a_levels[level];
        setAudioLevelConfig(audioLevel.channels, audioLevel.sampleRate, audioLevel.bytePerSample, audioLevel.samplePerFrame, audioLevel.bitRate, mNativeObject);
    }

    @Override
    public void setVideoLevel(int level) {
        VideoLevel videoLevel = v_levels[level];
        Log.i("wghwgh", "Set level " + level + " v_levels len " + v_levels.length);
        // Sends the level index together with the allowed range 0 to length - 1. For example, with
        // three video levels and level 1, the engine gets videoLevel 1, minLevel 0 and maxLevel 2.
        setVideoLevelConfig(videoLevel.fps, videoLevel.minFps, videoLevel.maxFps, level, 0, v_levels.length - 1, videoLevel.bitRate, mNativeObject);
    }

    @Override
    public boolean startRecord(String url) {
        // Returns true only when this call flipped isRecording from false to true and the native
        // start returned 0. If recording is already on, the native start is not called and false
        // is returned.
        return !(!isRecording.compareAndSet(false, true) || startRecord(url, mNativeObject) != 0);
    }

    @Override
    public void stopRecord() {
        // Only the call that flips isRecording from true to false releases, so a second stopRecord
        // does nothing.
        if (isRecording.compareAndSet(true, false)) {
            release();
        }
    }

    @Override
    public int sendAudioConfig(MediaFormat outputBuffer) {
        return sendAudioConfig(outputBuffer, mNativeObject);
    }

    @Override
    public int sendVideoConfig(MediaFormat outputBuffer) {
        return sendVideoConfig(outputBuffer, mNativeObject);
    }

    @Override
    public int sendAudioFrame(ByteBuffer buffer, int length, long timestamp) {
        return sendAudioFrame(buffer, length, timestamp, mNativeObject);
    }

    @Override
    public int sendVideoFrame(ByteBuffer buffer, int length, long timestamp, boolean isKeyFrame) {
        return sendVideoFrame(buffer, length, timestamp, isKeyFrame, mNativeObject);
    }

    public int getCurrentFps() {
        return getCurrentFps(mNativeObject);
    }

    public int getCurrentSpeed() {
        return getCurrentSpeed(mNativeObject);
    }

    public boolean isSendFrameAble() {
        return isSendFrameAble(mNativeObject);
    }

    /**
     * Flips the mode on each call, from off to on or from on to off, keeping the Java flag and the
     * engine in step.
     */
    public void setFixedBitRate() {
        if (isFixedBitRate) {
            isFixedBitRate = false;
            setFixedBitRate(false, mNativeObject);
        } else {
            isFixedBitRate = true;
            setFixedBitRate(true, mNativeObject);
        }
    }

    public boolean isConnection() {
        return isConnection(mNativeObject);
    }

    @Override
    public void onEventNotify(EventListener handle, Event event) {
        Log.e(TAG, "wgh live status #################################### " + event.type + "  " + event.i32);
        // The event type becomes the message code and i32 becomes the value extra; i64 and f64 are
        // not passed on. Sending the message to mHandler moves the handling onto the main looper.
        Message msg = new Message();
        msg.what = event.type;
        Bundle data = new Bundle();
        data.putInt("value", event.i32);
        msg.setData(data);
        mHandler.sendMessage(msg);
    }

    private native void setVideoLevelConfig(int fps, int minFps, int maxFps, int videoLevel, int minLevel, int maxLevel, int bitRate, long engine);

    private native void setAudioLevelConfig(int channels, int sampleRate, int encodeBitPerSample, int audioFramesSize, int bitRate, long engine);

    private native int getCurrentFps(long engine);

    private native int getCurrentSpeed(long engine);

    private native boolean isSendFrameAble(long engine);

    private native void setFixedBitRate(boolean isFixedBitRate, long engine);

    private native void setPureAudio(long engine);

    private native boolean isConnection(long engine);

    private native long createNativeObject(long p, VideoLevel[] videoLevels);

    private native int startRecord(String outputUrl, long engine);

    private native void stopRecord(long engine);

    private native void releaseNativeObject(long engine);

    private native int sendAudioConfig(MediaFormat outputBuffer, long engine);

    private native int sendVideoConfig(MediaFormat outputBuffer, long engine);

    private native int sendAudioFrame(ByteBuffer buffer, int length, long timestamp, long engine);

    private native int sendVideoFrame(ByteBuffer buffer, int length, long timestamp, boolean isKeyFrame, long engine);

    /**
     * Runs for the connection status and tells the listener the publisher is ready.
     */
    private void start() {
        if (onRecorderUpdateStatus != null) {
            onRecorderUpdateStatus.onRecorderReady();
        }
    }

    /**
     * Only config up and config down are passed on, each with the level the engine reported. Any
     * other state is ignored.
     */
    private void adjustLevel(int state, int level) {
        Log.i("wgh", "wgh adjust level ========= " + state);
        if (onRecorderUpdateStatus != null) {
            if (state == Event.PublisherStatusConfigDown) {
                onRecorderUpdateStatus.onRecorderConfigDown(level);
            } else if (state == Event.PublisherStatusConfigUp) {
                onRecorderUpdateStatus.onRecorderConfigUp(level);
            }
        }
    }

    private void sendError(int error) {
        if (onRecorderUpdateStatus != null) onRecorderUpdateStatus.onRecorderError(error);
    }

    /**
     * Frees the engine before the listener whose handle it was given, then zeroes mNativeObject.
     * The stopped callback fires only if setStoppedNotify(true) was called, and the flag is
     * cleared so the callback fires once.
     */
    private void release() {
        releaseNativeObject(mNativeObject);
        mNativeObject = 0;
        eventListener.release();
        if (isStoopedNotify) {
            isStoopedNotify = false;
            if (onRecorderUpdateStatus != null) {
                onRecorderUpdateStatus.onRecorderStopped();
            }
        }
    }

    /**
     * Message codes here are Event type codes, and the value extra carries Event.i32.
     */
    private class RecorderHandler extends Handler {
        private final WeakReference<LiveRecorder> weakReference;

        public RecorderHandler(LiveRecorder recorder) {
            super(Looper.getMainLooper());
            weakReference = new WeakReference<>(recorder);
        }

        @Override
        public void handleMessage(Message msg) {
            LiveRecorder recorder = weakReference.get();
            switch (msg.what) {
                case Event.PublisherStatusConnection:
                    recorder.start();
                    break;

                // Disconnection triggers no callback. StartSending and any unlisted code also fall
                // through the switch with no action.
                case Event.PublisherStatusDisconnection:
                    break;

                case Event.PublisherStatusConfigUp:
                case Event.PublisherStatusConfigDown:
                    Bundle data = msg.getData();
                    // value is the level taken from Event.i32.
                    recorder.adjustLevel(msg.what, data.getInt("value"));
                    break;

                case Event.PublisherErrorUnknown:
                case Event.PublisherErrorNetworkTimeout:
                case Event.PublisherErrorNetworkTooSlow:
                case Event.PublisherErrorInvalidUrl:
                case Event.PublisherErrorInvalidAudioConfig:
                case Event.PublisherErrorInvalidVideoConfig:
                case Event.PublisherErrorInvalidVideoHeader:
                case Event.PublisherErrorSocketBreakOff:
                case Event.PublisherErrorFrameArriveTimeout:
                case Event.PublisherErrorLoseSync:
                    // The negative Event constant itself is passed to onRecorderError as the error
                    // code.
                    recorder.sendError(msg.what);
                    break;
            }
        }

    }
}
