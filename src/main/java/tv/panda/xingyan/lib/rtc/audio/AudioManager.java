/*
 * Connects a native audio engine to Android audio I/O for a two-way 16-bit PCM session in 10 ms
 * frames. A playback thread, started by the constructor, pulls mixed frames from the native side
 * and writes them to an AudioTrack. It sleeps on statusLock until a Speaker's start sets
 * isPlaying. An optional Microphone runs its own thread that reads AudioRecord frames and pushes
 * them into the native side. Speakers and the microphone are bound to the one native manager
 * handle, so they must be created after construction and before release.
 */
package tv.panda.xingyan.lib.rtc.audio;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AudioManager implements Runnable {
    private static final String TAG = "AudioManager";

    public static final int MAX_SPEAKER_COUNT = 7;
    /**
     * MODE_VOICE makes the microphone record from VOICE_COMMUNICATION; any other mode uses the
     * DEFAULT source.
     */
    public static final int MODE_MUSIC = 0;
    public static final int MODE_VOICE = 1;
    /**
     * Bytes per sample, matching ENCODING_PCM_16BIT used for both AudioTrack and AudioRecord.
     */
    private static final int sampleSize = 2;

    static {
        try {
            // Loads the library behind every native method below; it must be loaded before any
            // instance calls them.
            System.loadLibrary("rtcsdk");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final Context context;
    private final Thread thread;

    private int sampleRate;
    private int channelCount;
    private int mode;
    private int samplePerFrame;

    /**
     * Monitor shared by Speaker.start, release and the playback loop for wait/notify. It also
     * makes sure Speaker.release and the playback thread's cleanup free the speaker handle only
     * once.
     */
    private final Object statusLock = new Object();
    /**
     * isPlaying lets the loop pull frames; isRunning is cleared by release to end the loop;
     * isStopped is set only by the playback thread as it exits.
     */
    private final AtomicBoolean isPlaying = new AtomicBoolean(false);
    private final AtomicBoolean isRunning = new AtomicBoolean(false);
    private final AtomicBoolean isStopped = new AtomicBoolean(false);

    private AudioManager.Microphone microphone = null;
    private AudioManager.Speaker speaker;
    /**
     * Raw handle to the native manager; set to 0 once the playback thread has freed it.
     */
    private long nativeManager = 0;
    private android.media.AudioManager audioManager;

    public AudioManager(Context context, int sampleRate, int channelCount, int mode) {
        this.context = context;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.mode = mode;
        // One frame is 10 ms of audio, e.g. 48000 Hz gives 480 samples per channel.
        samplePerFrame = (sampleRate / 100);

        audioManager = (android.media.AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        // The native manager is created before the thread starts because run uses it right away.
        nativeManager = audioManagerCreate(this.sampleRate, this.channelCount, sampleSize, samplePerFrame);

        thread = new Thread(this);
        thread.start();
    }

    @Override
    public void run() {
        int streamType = android.media.AudioManager.STREAM_MUSIC;
        int channel = (channelCount == 2) ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
        // The minimum buffer size reported for this rate and layout is used directly as the
        // track's buffer.
        int bufferSize = AudioTrack.getMinBufferSize(sampleRate, channel, AudioFormat.ENCODING_PCM_16BIT);
        AudioTrack audioTrack;
        try {
            audioTrack = new AudioTrack(streamType, sampleRate, channel,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
            audioTrack.play();
        } catch (Exception e) {
            e.printStackTrace();
            // If the track cannot be built, the thread frees the native manager and sets isStopped
            // itself, so release does not wait forever.
            audioManagerRelease(nativeManager);
            nativeManager = 0;
            isStopped.set(true);
            return;
        }

        // If release already cleared isRunning, its loop keeps clearing it again until isStopped,
        // so a late set here is undone.
        isRunning.set(true);
        // Bytes per frame, e.g. 480 samples × 2 channels × 2 bytes = 1920.
        int size = samplePerFrame * channelCount * sampleSize;
        // The direct buffer is filled by the native read, then copied into buff for
        // AudioTrack.write(byte[], ...).
        ByteBuffer buffer = ByteBuffer.allocateDirect(size);
        byte[] buff = new byte[size];

        while (isRunning.get()) {
            if (!isPlaying.get()) {
                synchronized (statusLock) {
                    try {
                        // Rechecking under the lock catches a Speaker.start that set isPlaying
                        // before this thread began waiting, so its notify is not lost.
                        if (!isPlaying.get()) {
                            statusLock.wait();
                        }
                        // release wakes the thread with isRunning false, and the loop exits
                        // without reading.
                        if (!isRunning.get()) {
                            break;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            buffer.position(0);
            int n = audioManagerReadSpeakers(nativeManager, buffer, size);
            // A short native read means no full frame is ready; playback pauses until the next
            // Speaker.start.
            if (n != size) {
                Log.e(TAG, "speaker stopped");
                isPlaying.set(false);
                continue;
            }
            buffer.get(buff, 0, size);
            n = audioTrack.write(buff, 0, size);
            // A negative result is an AudioTrack error code, and it ends playback for good.
            if (n < 0) {
                Log.e(TAG, "AudioTrack.write failed " + n);
                break;
            }
        }

        audioTrack.stop();
        audioTrack.release();

        // Only the most recently created speaker is freed here, under the same lock
        // Speaker.release uses.
        synchronized (statusLock) {
            if (speaker != null && speaker.nativeSpeaker != 0) {
                speakerRelease(speaker.nativeSpeaker);
                speaker.nativeSpeaker = 0;
            }
        }

        audioManagerRelease(nativeManager);
        nativeManager = 0;
        isStopped.set(true);
    }

    /** must release microphone, if has new here */
    public void release() {
        // The microphone is released first; it joins its record thread before this method starts
        // waiting for the playback thread.
        Log.e(TAG, "audio manager release ################################################## enter");
        isRunning.set(false);
        if (microphone != null) {
            microphone.release();
        }

        synchronized (statusLock) {
            // Each pass clears the flags again and wakes the thread in case it was waiting or had
            // just set isRunning. The pass then waits briefly before rechecking isStopped.
            while (!isStopped.get()) {
                isRunning.set(false);
                isPlaying.set(false);
                statusLock.notifyAll();
                try {
                    // The wait is timed because run never notifies statusLock when it exits, so
                    // only the timeout lets this loop see isStopped.
                    statusLock.wait(0L, 10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            // By this point isStopped is set; the join waits for run to return fully.
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "audio manager release exit");
    }

    public Microphone microphoneCreate() {
        AudioManager.Microphone microphone = null;
        // Only one microphone may exist; while one is held this returns null, and it must be
        // released first.
        if (this.microphone != null) {
            return microphone; // must release m before create here
        }
        this.microphone = new Microphone();
        microphone = this.microphone;
        return microphone;
    }

    public Speaker speakerCreate() {
        // Replaces the field without freeing the previous speaker; only the latest one is released
        // by run at shutdown.
        speaker = new Speaker();
        return speaker;
    }

    /**
     * Owns a record thread that the constructor starts. The constructor then blocks until that
     * thread has set up AudioRecord and effects. Recording stays paused until start. The
     * isRecording object serves both as a flag and as the monitor for all of these handshakes.
     */
    public class Microphone implements Runnable {
        private long nativeMicrophone = 0;
        private final Thread recordThread;
        private final AtomicBoolean isRunning = new AtomicBoolean(false);
        private final AtomicBoolean isStopped = new AtomicBoolean(false);
        private final AtomicBoolean isRecording = new AtomicBoolean(false);

        public Microphone() {
            nativeMicrophone = audioManagerCreateMicrophone(nativeManager);
            recordThread = new Thread(this);
            recordThread.start();
            // Checking isRunning under the lock covers the case where the record thread already
            // sent its notify.
            synchronized (isRecording) {
                if (!isRunning.get()) {
                    try {
                        isRecording.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        public void release() {
            synchronized (isRecording) {
                // This mirrors the outer release: each pass clears the flags, stops the native
                // microphone and wakes the thread. The timed wait is needed because run does not
                // notify when it finishes.
                while (!isStopped.get()) {
                    isRunning.set(false);
                    isRecording.set(false);
                    microphoneStop(nativeMicrophone);
                    isRecording.notifyAll();
                    try {
                        isRecording.wait(0, 100000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            try {
                recordThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Clearing the outer field lets microphoneCreate build a new microphone.
            microphone = null;
        }

        public void start() {
            synchronized (isRecording) {
                // The native side is started before the record thread is woken to feed it.
                microphoneStart(nativeMicrophone);
                isRecording.set(true);
                isRecording.notifyAll();
                return;
            }
        }

        public void stop() {
            // The record thread sees the cleared flag on its next pass, stops AudioRecord and
            // waits for start.
            isRecording.set(false);
            microphoneStop(nativeMicrophone);
        }

        public int readSamples(ByteBuffer samples, int size) {
            return microphoneReadSamples(nativeMicrophone, samples, size);
        }

        public int getSampleRate() {
            return sampleRate;
        }

        public int getSampleSize() {
            return sampleSize;
        }

        public int getChannelCount() {
            return channelCount;
        }

        @Override
        public void run() {
            int audioSource = (mode == MODE_VOICE)
                    ? MediaRecorder.AudioSource.VOICE_COMMUNICATION : MediaRecorder.AudioSource.DEFAULT;
            int channel = (channelCount == 2) ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
            int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channel, AudioFormat.ENCODING_PCM_16BIT);
            AudioRecord audioRecord = new AudioRecord(audioSource, sampleRate, channel, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            NoiseSuppressor ns = null;
            // Each effect is attached to the record session only when the device offers it; create
            // may still return null.
            if (NoiseSuppressor.isAvailable()) {
                ns = NoiseSuppressor.create(audioRecord.getAudioSessionId());
                if (ns != null) {
                    ns.setEnabled(true);
                }
            }
            AutomaticGainControl agc = null;
            if (AutomaticGainControl.isAvailable()) {
                agc = AutomaticGainControl.create(audioRecord.getAudioSessionId());
                if (agc != null) {
                    agc.setEnabled(true);
                }
            }
            AcousticEchoCanceler aec = null;
            if (AcousticEchoCanceler.isAvailable()) {
                aec = AcousticEchoCanceler.create(audioRecord.getAudioSessionId());
                if (aec != null) {
                    aec.setEnabled(true);
                }
            }
            // Without a hardware echo canceler, a fixed echo delay of 150 is handed to the native
            // manager.
            if (aec == null) {
                Log.e(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> AEC");
                audioManagerSetEchoDelay(nativeManager, 150);
            }

            int size = samplePerFrame * channelCount * sampleSize;
            ByteBuffer buffer = ByteBuffer.allocateDirect(size);

            // Setting isRunning and notifying releases the constructor blocked at its wait.
            isRunning.set(true);
            synchronized (isRecording) {
                isRecording.notifyAll();
            }

            while (isRunning.get()) {
                // isRecording starts false, so the first pass stops the unstarted recorder and
                // waits for start. An IllegalStateException from stop or startRecording ends the
                // thread.
                if (!isRecording.get()) {
                    synchronized (isRecording) {
                        try {
                            audioRecord.stop();
                            if (!isRecording.get()) {
                                isRecording.wait();
                            }
                            audioRecord.startRecording();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                }
                buffer.position(0);
                // Each read must fill a whole frame; a short or negative result ends recording.
                int n = audioRecord.read(buffer, size);
                if (n != size) {
                    Log.e(TAG, "AudioRecord.read failed " + n);
                    break;
                }
                buffer.position(0);
                n = microphoneWriteSamples(nativeMicrophone, buffer, n);
                // A short native write pauses recording, just as stop would, until start is called
                // again.
                if (n != size) {
                    Log.e(TAG, "microphone stopped " + n);
                    isRecording.set(false);
                    continue;
                }
            }
            // isStopped is set before resources are freed; release then joins the thread, so it
            // waits for the cleanup below.
            isStopped.set(true);

            // AudioRecord.stop is called only when the recorder was initialized.
            if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                audioRecord.stop();
            }
            audioRecord.release();
            if (agc != null) {
                agc.release();
            }
            if (ns != null) {
                ns.release();
            }
            if (aec != null) {
                aec.release();
            }
            // The native microphone is freed last, after every Java-side audio object.
            microphoneRelease(nativeMicrophone);
            nativeMicrophone = 0;
        }
    }

    /**
     * A handle to one native speaker stream that feeds the manager's mix; calling start wakes the
     * playback thread.
     */
    public class Speaker {
        private long nativeSpeaker = 0;

        public Speaker() {
            nativeSpeaker = audioManagerCreateSpeaker(nativeManager);
        }

        public void release() {
            // Holding statusLock keeps this from racing the playback thread's cleanup of the same
            // handle.
            synchronized (statusLock) {
                if (nativeSpeaker != 0) {
                    speakerRelease(nativeSpeaker);
                    nativeSpeaker = 0;
                }
            }
        }

        public void start() {
            speakerStart(nativeSpeaker);
            // isPlaying is set before the notify; the playback loop rechecks it under the lock, so
            // the wake-up is not missed.
            isPlaying.set(true);
            synchronized (statusLock) {
                statusLock.notifyAll();
            }
        }

        public void stop() {
            // isPlaying is left unchanged; the playback loop pauses only when a native read
            // returns less than a full frame.
            speakerStop(nativeSpeaker);
        }

        public void setDuration(long duration) {
            speakerSetDuration(nativeSpeaker, duration);
        }

        public long getDuration() {
            return speakerGetDuration(nativeSpeaker);
        }

        public int writeSamples(ByteBuffer samples, int size) {
            return speakerWriteSamples(nativeSpeaker, samples, size);
        }
    }

    /**
     * Every native call takes a raw handle value; a handle of 0 means it has already been
     * released.
     */
    private native long audioManagerCreate(int sampleRate, int channelCount, int sampleSize, int samplePerFrame);

    private native void audioManagerRelease(long nativeManager);

    private native void audioManagerSetEchoDelay(long nativeManager, long duration);

    private native long audioManagerCreateMicrophone(long nativeManager);

    private native long audioManagerCreateSpeaker(long nativeManager);

    private native int audioManagerReadSpeakers(long nativeManager, ByteBuffer buffer, int size);

    private native void microphoneStart(long nativeMicrophone);

    private native void microphoneStop(long nativeMicrophone);

    private native int microphoneReadSamples(long nativeMicrophone, ByteBuffer buffer, int size);

    private native int microphoneWriteSamples(long nativeMicrophone, ByteBuffer buffer, int size);

    private native void microphoneRelease(long nativeMicrophone);

    private native void speakerStart(long nativeSpeaker);

    private native void speakerStop(long nativeSpeaker);

    private native void speakerSetDuration(long nativeSpeaker, long duration);

    private native long speakerGetDuration(long nativeSpeaker);

    private native int speakerWriteSamples(long nativeSpeaker, ByteBuffer samples, int size);

    private native void speakerRelease(long nativeSpeaker);
}
