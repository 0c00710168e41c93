package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.internal.RtcEngineImpl;
import io.agora.rtc.video.AgoraVideoFrame;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoCompositingLayout;
import io.agora.rtc.video.VideoEncoderConfiguration;

/**
 * Stand-in for the Agora RTC SDK 2.x engine (io.agora.rtc.RtcEngine), a real-time audio/video
 * service that no registry serves at this API. It has no media or network: it keeps the settings
 * it is given and reports joining and leaving a channel to the event handler, so that the callers'
 * flows run. Called members only.
 */
public abstract class RtcEngine {
    private static RtcEngineImpl sInstance;

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (sInstance == null) {
            sInstance = new RtcEngineImpl(context, appId, handler);
        }
        return sInstance;
    }

    public static synchronized void destroy() {
        if (sInstance != null) {
            sInstance.doDestroy();
            sInstance = null;
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public abstract int setChannelProfile(int profile);

    public abstract int setClientRole(int role);

    public abstract int setAudioProfile(int profile, int scenario);

    public abstract int setVideoProfile(int profile, boolean swapWidthAndHeight);

    public abstract int setVideoProfile(int width, int height, int frameRate, int bitrate);

    public abstract int setVideoEncoderConfiguration(VideoEncoderConfiguration config);

    public abstract int enableVideo();

    public abstract int disableVideo();

    public abstract int enableAudio();

    public abstract int disableAudio();

    public abstract int enableAudioVolumeIndication(int interval, int smooth);

    public abstract int setLogFile(String filePath);

    public abstract int setParameters(String parameters);

    public abstract void setExternalVideoSource(boolean enable, boolean useTexture, boolean pushMode);

    public abstract boolean pushExternalVideoFrame(AgoraVideoFrame frame);

    public abstract int setupLocalVideo(VideoCanvas local);

    public abstract int setupRemoteVideo(VideoCanvas remote);

    public abstract int setRemoteVideoStreamType(int uid, int streamType);

    public abstract int startPreview();

    public abstract int stopPreview();

    public abstract int joinChannel(String token, String channelName, String optionalInfo, int optionalUid);

    public abstract int leaveChannel();

    public abstract int muteLocalAudioStream(boolean muted);

    public abstract int configPublisher(PublisherConfiguration config);

    public abstract int setVideoCompositingLayout(VideoCompositingLayout layout);

    public abstract int clearVideoCompositingLayout();
}
