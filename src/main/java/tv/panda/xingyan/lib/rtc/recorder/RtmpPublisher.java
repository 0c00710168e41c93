/*
 * Sends encoded audio and video to a native publishing context created from a URL. Callers set the
 * audio and video configuration, then startPublishing creates both encoders with this object as
 * their callback. The encoders report codec configs and frames, which are forwarded to native
 * writers together with the stored handle, and ask the native side whether it can accept another
 * frame. Encoder errors become an Event of type -1 with code -10001 through the event listener.
 * Native events reach the OnStatusChangeListener, and release stops the encoders before freeing
 * native state.
 */
package tv.panda.xingyan.lib.rtc.recorder;

import android.util.Log;

import java.nio.ByteBuffer;

import tv.panda.xingyan.lib.rtc.Event;
import tv.panda.xingyan.lib.rtc.EventListener;
import tv.panda.xingyan.lib.rtc.audio.AudioEncoder;
import tv.panda.xingyan.lib.rtc.audio.AudioManager;
import tv.panda.xingyan.lib.rtc.video.CameraRenderer;
import tv.panda.xingyan.lib.rtc.video.VideoEncoder;

public class RtmpPublisher implements AudioEncoder.AudioEncoderCallback, VideoEncoder.VideoEncoderCallback {

	private static final String TAG = "RtmpPublisher";
	
	
	public static final int PUBLISH_STOPPED = 1;
	public static final int PUBLISH_START = 0;
	public static final int PUBLISH_STATUS_FINISHED = 0;
	public static final int PUBLISH_STATUS_ERROR = -1;
	public static final int PUBLISH_STATUS_TIMEOUT = -2;

	static {
		try {
			System.loadLibrary("rtcsdk");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected final OnStatusChangeListener listener;

	private final EventListener.OnEventNotify onEventNotify = new EventListener.OnEventNotify() {
		@Override
		public void onEventNotify(EventListener listener, Event event) {
			// Logs the type of every native event before forwarding it unchanged to the listener.
			Log.e(TAG,"onEventNotify >>>>>>>>>>> " + event.type);
			RtmpPublisher.this.listener.onStatusChange(RtmpPublisher.this, event);
		}
	};

	private long jniContext;

	private EventListener eventListener;

	private CameraRenderer renderer;
	private AudioManager audioManager;
	private VideoEncoder videoEncoder;
	private AudioEncoder audioEncoder;

	private int sampleRate;
	private int channelCount;
	private int audioBitRate;
	private int width;
	private int height;
	private int frameRate;
	private int videoBitRate;

	public RtmpPublisher(String url, OnStatusChangeListener listener) throws Exception {
		jniContext = 0;
		this.listener = listener;
		eventListener = new EventListener(onEventNotify);
		// The event listener must exist first because its native handle is passed to
		// nativeInitialize.
		jniContext = nativeInitialize(url, eventListener.getEventListener());
	}

	public void release() {
		if (renderer != null) {
			// The renderer is detached before the encoders stop so no further drawn frames reach a
			// stopping video encoder.
			renderer.setOnDrawFrameListener(null);
			renderer = null;
		}

		if (videoEncoder != null) {
			videoEncoder.stop();
			videoEncoder = null;
		}

		if (audioEncoder != null) {
			audioEncoder.stop();
			audioEncoder = null;
		}

		// The native context is freed only after both encoders have stopped, and the handle is
		// then zeroed so later writes pass 0.
		nativeRelease(jniContext);
		jniContext = 0;
		eventListener.release();
	}

	public void setAudioConfig(AudioManager audioManager, int sampleRate, int channelCount, int bitrate) {
		this.audioManager = audioManager;
		this.sampleRate = sampleRate;
		this.channelCount = channelCount;
		this.audioBitRate = bitrate;
	}

	public void setVideoConfig(CameraRenderer renderer, int width, int height, int fps, int bitrate) {
		this.renderer = renderer;
		this.width = width;
		this.height = height;
		this.frameRate = fps;
		this.videoBitRate = bitrate;
	}

	/**
	 * Both setAudioConfig and setVideoConfig must run first, because renderer and audioManager are
	 * used without null checks.
	 */
	public void startPublishing() {
		videoEncoder = new VideoEncoder(this);
		audioEncoder = new AudioEncoder(this);
		videoEncoder.start(renderer, width, height, frameRate, videoBitRate);
		// The video encoder is started before it is attached as the draw listener, so the first
		// frames it gets find it ready.
		renderer.setOnDrawFrameListener(videoEncoder);
		audioEncoder.start(audioManager, sampleRate, channelCount, audioBitRate);
	}

	public void writeAudioConfig(ByteBuffer audioConfig, int audioConfigSize) {
		// Each public writer only adds the stored native handle to the call.
		writeAudioConfig(jniContext, audioConfig, audioConfigSize);
	}

	public void writeAudioFrame(ByteBuffer audioFrame, int audioFrameSize, long timestamp) {
		writeAudioFrame(jniContext, audioFrame, audioFrameSize, timestamp);
	}

	public void writeVideoConfig(ByteBuffer videoConfig, int videoConfigSize) {
		writeVideoConfig(jniContext, videoConfig, videoConfigSize);
	}

	public void writeVideoFrame(ByteBuffer videoFrame, int videoFrameSize, long timestamp, boolean isKeyFrame) {
		writeVideoFrame(jniContext, videoFrame, videoFrameSize, timestamp, isKeyFrame);
	}

	@Override
	public void onEncodeVideoConfig(VideoEncoder encoder, ByteBuffer videoConfig, int videoConfigSize) {
		writeVideoConfig(videoConfig, videoConfigSize);
	}

	@Override
	public void onEncodeVideoFrame(VideoEncoder encoder, ByteBuffer videoFrame, int videoFrameSize, long pts, boolean isKeyFrame) {
		writeVideoFrame(videoFrame, videoFrameSize, pts, isKeyFrame);
	}

	@Override
	public void onEncodeVideoError(VideoEncoder encoder) {
		// Audio and video encoder errors send the same event, so the listener cannot tell which
		// stream failed.
		eventListener.sendEvent(new Event(-1, -10001, 0, 0));
	}

	@Override
	public boolean videoFrameWritable(VideoEncoder encoder) {
		// Lets the video encoder ask the native side whether it can take a frame before writing
		// one.
		return videoFrameWritable(jniContext);
	}

	@Override
	public void onEncodeAudioConfig(AudioEncoder encoder, ByteBuffer audioConfig, int audioConfigSize) {
		writeAudioConfig(audioConfig, audioConfigSize);
	}

	@Override
	public void onEncodeAudioFrame(AudioEncoder encoder, ByteBuffer audioFrame, int audioFrameSize, long timestamp) {
		writeAudioFrame(audioFrame, audioFrameSize, timestamp);
	}

	@Override
	public void onEncodeAudioError(AudioEncoder encoder) {
		eventListener.sendEvent(new Event(-1, -10001, 0, 0));
	}

	@Override
	public boolean AudioFrameWritable(AudioEncoder encoder) {
		// Same writability check for audio, backed by the public native audioFrameWritable.
		return audioFrameWritable(jniContext);
	}

	private native long nativeInitialize(String url, long eventListener);

	private native void nativeRelease(long jniContext);

	private native void writeAudioConfig(long jniContext, ByteBuffer audioConfig, int audioConfigSize);

	private native void writeAudioFrame(long jniContext, ByteBuffer audioFrame, int audioFrameSize, long timestamp);

	public native boolean audioFrameWritable(long jniContext);

	private native void writeVideoConfig(long jniContext, ByteBuffer videoConfig, int videoConfigSize);

	private native void writeVideoFrame(long jniContext, ByteBuffer videoFrame, int videoFrameSize, long timestamp, boolean isKeyFrame);

	public native boolean videoFrameWritable(long jniContext);

	public interface OnStatusChangeListener {
		public void onStatusChange(RtmpPublisher publisher, Event event);
	}

}
