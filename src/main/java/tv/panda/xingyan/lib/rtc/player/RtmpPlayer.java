/*
 * Wraps a native player context created from a URL and gives it audio and video decoders that are
 * opened with codec config data and then fed through their input buffers. Each stream follows the
 * same order: open the decoder, fetch its input buffer, fill it, then call the decode method with
 * the byte count, and close it when done. Decoded audio is copied into one shared direct buffer
 * and written to a speaker, while video decodes onto the supplied Surface. Native events pass
 * through an EventListener to the OnStatusChangeListener, along with events this class raises
 * itself.
 */
package tv.panda.xingyan.lib.rtc.player;

import android.content.Context;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

import tv.panda.xingyan.lib.rtc.Event;
import tv.panda.xingyan.lib.rtc.EventListener;
import tv.panda.xingyan.lib.rtc.audio.AudioDecoder;
import tv.panda.xingyan.lib.rtc.audio.AudioManager;
import tv.panda.xingyan.lib.rtc.video.VideoDecoder;

public class RtmpPlayer {

	private static final String TAG = "RtmpPlayer";
	public static final int PLAY_STOPPED = 1;
	public static final int PLAY_START = 0;
	public static final int PLAY_STATUS_FINISHED = 0;
	public static final int PLAY_STATUS_ERROR = -1;
	public static final int PLAY_STATUS_TIMEOUT = -2;

	private Surface surface;
	private AudioManager audioManager;
	private Context context;
	private EventListener eventListener;
	private AudioDecoder audioDecoder;
	private VideoDecoder videoDecoder;
	private AudioManager.Speaker speaker;


	static {
		// Loads the native library when the class is first initialized so the native methods below
		// can bind.
		try {
			System.loadLibrary("rtcsdk");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected final OnStatusChangeListener listener;
	private EventListener.OnEventNotify onEventNotify = new EventListener.OnEventNotify() {
		@Override
		public void onEventNotify(EventListener listener, Event event) {
			// Every native event is forwarded unchanged to the listener given to the constructor.
			RtmpPlayer.this.listener.onStatusChange(RtmpPlayer.this, event);
		}
	};

	/**
	 * Video is enabled when surface is non-null and audio when audioManager is non-null; at least
	 * one must be present, or an Exception is thrown before any native state is created.
	 */
	public RtmpPlayer(String url, Surface surface, AudioManager audioManager, OnStatusChangeListener listener) throws Exception {

		this.surface = surface;
		this.audioManager = audioManager;
		this.listener = listener;
		final boolean hasVideo = surface != null;
		final boolean hasAudio = audioManager != null;
		if (!hasAudio && !hasVideo) {
			throw new Exception("invalid parameter");
		}
		// The event listener is built first because its native handle is passed into
		// createJniContext.
		eventListener = new EventListener(onEventNotify);
		jniContext = createJniContext(url, eventListener.getEventListener(), hasVideo, hasAudio);
	}

	/**
	 * With a Context, this player owns its AudioManager: openAudioDecoder creates one for each
	 * stream's sample rate and channel count, and close releases it.
	 */
	public RtmpPlayer(String url, Surface surface, Context context, OnStatusChangeListener listener) throws Exception {

		this.surface = surface;
		this.context = context;
		this.listener = listener;
		final boolean hasVideo = surface != null;
		final boolean hasAudio = context != null;
		if (!hasAudio && !hasVideo) {
			throw new Exception("invalid parameter");
		}
		eventListener = new EventListener(onEventNotify);
		jniContext = createJniContext(url, eventListener.getEventListener(), hasVideo, hasAudio);
	}

	/**
	 * Frees the native context and zeroes the handle before releasing the event listener; open
	 * decoders and the speaker are not closed here.
	 */
	public void release() {
		releaseJniContext(jniContext);
		jniContext = 0;
		eventListener.release();
	}

	/**
	 * One direct buffer is reused for every decoded audio frame; it starts at 2048 bytes and is
	 * replaced by a larger one when a frame does not fit.
	 */
	ByteBuffer byteBuffer = ByteBuffer.allocateDirect(2048);
	private AudioDecoder.Callback audioCallback = new AudioDecoder.Callback() {

		@Override
		public int onConfigChanged(AudioDecoder decoder, MediaFormat format) {
			return 0;
		}

		@Override
		public int onDecodeFrame(AudioDecoder decoder, byte[] audio) {
			// A 4096-byte frame against the initial 2048-byte buffer allocates a new 4096-byte
			// buffer; smaller later frames reuse it, so the buffer never shrinks.
			if (audio.length > byteBuffer.capacity()) {
				byteBuffer = ByteBuffer.allocateDirect(audio.length);
			}
			byteBuffer.put(audio,0,audio.length);
			// Rewinding after the put lets the speaker read from the start and makes the next
			// frame also write from position 0; the length is passed separately because the limit
			// is not changed.
			byteBuffer.position(0);
			speaker.writeSamples(byteBuffer,audio.length);
			return 0;	
		}
	};

	/**
	 * Replaces any decoder already open. Returns 0, or -1 when the decoder could not be opened or
	 * no speaker could be created.
	 */
	public int openAudioDecoder(int samplerate,
			int channelCount, byte[] csd0, int csd0Size) {
		Log.d(TAG, "openAudio ============== " + samplerate
				+ " config size " + csd0Size);
		// Any previous decoder, speaker and owned AudioManager are torn down first so a new config
		// replaces them rather than adding to them.
		if (audioDecoder != null) {
			audioDecoder.close();
			audioDecoder = null;
		}
		if (speaker != null) {
			speaker.stop();
			speaker.release();
			speaker = null;
		}
		// An AudioManager is released only when this player created it, which is the Context case;
		// one supplied by the caller is kept.
		if (context != null && audioManager != null) {
			audioManager.release();
			audioManager = null;
		}

		try {
			audioDecoder = new AudioDecoder(audioCallback);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		try {
			audioDecoder.open(samplerate, channelCount, csd0, csd0Size);
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		// In the AudioManager constructor case the supplied manager is reused with its own
		// settings rather than samplerate and channelCount.
		if(context!=null){
			audioManager = new AudioManager(context, samplerate, channelCount, 0);
		}

		speaker = audioManager.speakerCreate();
		int result = 0;
		// A failed speaker gives -1 but leaves the decoder open.
		if(speaker==null){
			Log.e(TAG,"audioManager.speakerCreate failed");
			result = -1;
		}else{
			speaker.start();
		}
		
		return result;
	}
	
	/**
	 * Valid only after a successful openAudioDecoder, since audioDecoder is used without a null
	 * check.
	 */
	public ByteBuffer getAudioDecoderBuffer(){
		return audioDecoder.getDecoderBuffer();
	}
	
	public int decodeAudio(int size){
		// Decodes size bytes from the buffer given by getAudioDecoderBuffer; audioCallback was
		// passed to this decoder, and its onDecodeFrame is where samples reach the speaker.
		return audioDecoder.decodeFrame(size);
	}

	public void closeAudioDecoder() {
		Log.e(TAG, "closeAudioDecoder AAAA enter\n");
		if (audioDecoder != null) {
			audioDecoder.close();
			audioDecoder = null;
		}
		if (speaker != null) {
			speaker.stop();
			speaker.release();
			speaker = null;
		}
		if(context !=null && audioManager!=null){
			audioManager.release();
			audioManager = null;
		}
		Log.e(TAG, "closeAudioDecoder AAAA exit\n");
	}

	public void setAudioDuration(long duration) {
		if (speaker != null) {
			speaker.setDuration(duration);
		}
	}

	public long getAudioDuration() {
		if (speaker != null) {
			return speaker.getDuration();
		}
		// Reports 0 while no speaker exists.
		return 0;
	}
	
	/**
	 * Video output goes to the Surface, so both callbacks do nothing.
	 */
	private VideoDecoder.Callback videoCallback = new VideoDecoder.Callback() {
		
		@Override
		public int onDecodeFrame(VideoDecoder decoder, byte[] video) {
			return 0;
		}
		
		@Override
		public int onConfigChanged(VideoDecoder decoder, MediaFormat format) {
			return 0;
		}
	};
	
	/**
	 * Set once per player and never reset, so reopening the video decoder does not raise the
	 * first-frame event again.
	 */
	private boolean isFirstFrame = true;
	public int openVideoDecoder(int width, int height, byte[] csd0, int csd0Size) {
		Log.e(TAG, "openVideo ============== size " + width + "x"
				+ height + "config size " + csd0Size);
		if (videoDecoder != null) {
			videoDecoder.close();
			videoDecoder = null;
		}
		try {
			videoDecoder = new VideoDecoder(videoCallback);
			// The Surface from the constructor is the decode target; it may be null in audio-only
			// mode.
			videoDecoder.open(width, height, csd0, csd0Size, surface);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return 0;
	}

	public ByteBuffer getVideoDecoderBuffer(){
		// This heap buffer is returned only when fetching the decoder's buffer throws, including
		// when no decoder is open, and the failure is reported as Event type 3.
		ByteBuffer buffer = ByteBuffer.allocate(2048);
		try{
			buffer = videoDecoder.getDecoderBuffer();
		}catch(Exception e){
			e.printStackTrace();
			if(listener !=null){
				listener.onStatusChange(this,new Event(3,0,0,0));
			}
		}
		return buffer;
	}
	public int decodeVideo(int size){
		int ret = videoDecoder.decodeFrame(size);
		if(isFirstFrame && listener !=null){
			// Fires after the first decodeVideo call whatever decodeFrame returned.
			listener.onStatusChange(this,new Event(2,0,0,0));
			isFirstFrame = false;
		}
		return ret;
	}

	public void closeVideoDecoder() {
		Log.e(TAG, "closeVideoDecoder enter\n");
		if (videoDecoder != null) {
			videoDecoder.close();
			videoDecoder = null;
		}
		Log.e(TAG, "closeVideoDecoder exit\n");
	}
	// Handle to the native player context
	private long jniContext = 0;

	private native long createJniContext(String url, long eventListener,
			boolean hasVideo, boolean hasAudio);

	private native void releaseJniContext(long jniContext);

	public interface OnStatusChangeListener {
		public void onStatusChange(RtmpPlayer player, Event event);
	}

}
