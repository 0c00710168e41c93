/*
 * Joins a camera streaming manager and an RTC engine in one view. The manager opens the camera and
 * passes each texture frame to onDrawFrame, which applies the optional sticker effects and pushes
 * the resulting RGBA pixels to the RTC engine as an external frame. The engine runs inside an
 * RtcEngineThread that startCapture creates, and startPush configures it as broadcaster and joins
 * the channel with publish parameters built around the push URL. Engine callbacks on
 * rtcEventHandler move to the main thread, update localViewPair and remoteViewPair, rebuild the
 * compositing layout for one or two users and forward events to RtcUnionListener. startCapture
 * must run before the other lifecycle, push and engine methods, since they use the worker thread
 * and streamingManager it creates.
 */
package com.talmetro.rtc.union;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;

import com.talmetro.streamsdk.R;
import com.pridatra.videoliveplatform.rtc.widget.CameraPreviewFrameView;
import com.pridatra.videoliveplatform.rtc.widget.CameraPreviewListener;
import com.talmetro.streamsdk.widget.DrawingView;
import com.talmetro.streamsdk.widget.RotateLayout;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.MicrophoneStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamingPreviewCallback;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingSessionListener;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;
import com.qiniu.pili.droid.streaming.SurfaceTextureCallback;
import com.qiniu.pili.droid.streaming.WatermarkSetting;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.PublisherConfiguration;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.AgoraVideoFrame;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoCompositingLayout;

import java.nio.ByteBuffer;
import java.util.List;

import tv.panda.BaseStreamView;
import tv.panda.StreamContracts;
import tv.panda.StreamContracts.Sticker2;
import tv.panda.listener.PlaybackEvents;
import tv.panda.live.log.Logger;

public class RTCUnionView2 extends BaseStreamView implements RtcEngineThread.StatusCallback ,CameraPreviewListener,StreamingPreviewCallback,StreamingSessionListener,StreamingStateChangedListener,SurfaceTextureCallback{
    /**
     * Values for mixMode; setVideoCompositeLayout uses picture-in-picture regions only for
     * MIX_MODE_PIP and side-by-side halves for any other value.
     */
    public static int MIX_MODE_PIP = 1;
    public static int MIX_MODE_SIDE_BY_SIDE = 2;
    /**
     * Tags sent to RtcUnionListener.onWorkerReady: TAG_WORKER_READY from initWorkerThread,
     * TAG_ENGINE_READY from the READY streaming state once readyCount reaches 2.
     */
    public static int TAG_WORKER_READY = 1;
    public static int TAG_ENGINE_READY = 2;

    private static final String TAG = RTCUnionView2.class.getSimpleName();
    private StreamContracts.StreamConfig streamConfig;
    /**
     * Ordinal of the current CAMERA_FACING_ID; CameraSwitcher advances it modulo the camera count
     * and maps it back to a facing id.
     */
    private int cameraFacingIndex;
    private CameraPreviewFrameView previewView;
    private RotateLayout focusIndicatorLayout;
    private PlaybackEvents.StateListener streamStateListener;
    private boolean useFrontCamera;
    private String pushUrl;
    protected MediaStreamingManager streamingManager;
    protected CameraStreamingSetting cameraSetting;
    protected MicrophoneStreamingSetting microphoneSetting;
    protected StreamingProfile streamingProfile;
    private LayoutInflater inflater;
    private RtcEngineThread workerThread;
    private PlaybackEvents.BufferListener networkSpeedListener;
    private String joinedChannelName;
    private String selfChannelName;
    private RtcUnionListener rtcUnionListener;
    private boolean muted;
    private int mixMode = MIX_MODE_PIP;
    /**
     * Shared by the fps, bitrate, size and URL setters; configEngine3 adds owner, lifecycle and
     * layout and builds it for the worker thread.
     */
    private PublisherConfiguration.Builder publisherConfigBuilder = new PublisherConfiguration.Builder();
    /**
     * First is the user id, second the renderer view; the local pair starts as uid 0 with no view,
     * the remote pair is set by the first joining user or by renderRemoteUi and cleared when a
     * user goes offline.
     */
    private Pair<Integer, SurfaceView> localViewPair = null;
    private Pair<Integer, SurfaceView> remoteViewPair = null;
    private boolean softwareEncode = false;
    DrawingView drawingView = null;
    /**
     * Minimum preview size sought by onPreviewSizeSelected; setEncodingSize orders the two values
     * for portrait or landscape.
     */
    private int encodingWidth = 1280;
    private int encodingHeight = 720;
    /**
     * A single reusable Runnable, so startEncoding can remove a pending switch before posting a
     * new one.
     */
    private CameraSwitcher cameraSwitcher = new CameraSwitcher();
    private boolean initialized = false;
    /**
     * Set by the READY streaming state and cleared in release; taps and pinch zoom are ignored
     * while it is false.
     */
    protected boolean streamReady = false;
    /**
     * zoomValue is the latest clamped pinch zoom applied by handler message 2; maxZoom is read at
     * READY and baseZoom at the start of each pinch.
     */
    private int zoomValue = 0;
    private int maxZoom = 0;
    protected int baseZoom = 0;
    /**
     * Last state passed to onStateChanged; CameraSwitcher compares its ordinal with READY before
     * switching.
     */
    private StreamingState streamingState = StreamingState.UNKNOWN;
    /**
     * True from a switch request until the CAMERA_SWITCHED state or a failed switch; startEncoding
     * posts no new switch meanwhile.
     */
    private boolean cameraSwitching = false;
    private boolean pendingStart = false;
    private boolean pendingStop = false;
    private boolean beautyFilterEnabled = false;
    private boolean restarted = false;
    private boolean reserved = false;
    private float beautyWhiteLevel = 0.5f;
    private float beautyRedLevel = 0.5f;
    private float beautySmoothLevel = 0.5f;
    /**
     * Counts worker-ready and camera-READY events; it is only ever incremented, so onStart fires
     * at the moment it equals 2 and not on later READY states.
     */
    private int readyCount = 0;
    /**
     * Written by engine callbacks outside their posted runnables and read by leaveChannel3, hence
     * volatile.
     */
    private volatile boolean joinedChannel = false;


    public RTCUnionView2(Context context) {
        super(context);
    }

    public RTCUnionView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onStatus(final int callback) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcUnionListener l = rtcUnionListener;
                if (l != null) {
                    l.onWorkerCallback(callback);
                }
            }
        });
    }

    /**
     * Read by initWorkerThread when it creates the thread and by setVideoCompositeLayout on each
     * layout rebuild.
     */
    public void setMixMode(int mode) {
        mixMode = mode;
    }

    @Override
    public void startCapture() {
        super.startCapture();

        Logger.info(TAG, "onCreate");
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.pl_libstreamer_rtc_union2, this, true);

        // The CAMERA check creates the worker thread once it is granted, initWorkerThread while a
        // permission is still asked for. The calls below that use getWorkerThread depend on it.
        checkRequiredPermissions();
        initWorkerThread();
        // Worker status codes now reach onStatus; switchCamera sets this back to null before
        // destroying the thread.
        getWorkerThread().setStatusCallback(this);

        initUIAndEvent();

        // streamConfig and drawingView stay null when the context is not a StreamInfoProvider, and
        // later code checks streamConfig for null; a setEncodingSize call made before this point
        // sees no streamConfig and takes the landscape branch.
        if(getContext() instanceof StreamContracts.StreamInfoProvider) {
            StreamContracts.StreamInfoProvider streamInfoProvider = (StreamContracts.StreamInfoProvider) getContext();
            streamConfig = streamInfoProvider.getConfig();
            drawingView = (DrawingView)findViewById(R.id.drawingview);
        }

        // Audio at 44100 Hz and 96*1024 = 98304 bps, video at 30 fps and 1000*1024 = 1024000 bps;
        // this profile goes only to the streaming manager, while the engine takes its values from
        // publisherConfigBuilder and the join parameters.
        StreamingProfile.AudioProfile aProfile = new StreamingProfile.AudioProfile(44100, 96 * 1024);
        StreamingProfile.VideoProfile vProfile = new StreamingProfile.VideoProfile(30, 1000* 1024,48);
        StreamingProfile.AVProfile avProfile = new StreamingProfile.AVProfile(vProfile, aProfile);
        if (streamConfig != null) {
            streamConfig.audioEnabled = true;
        }
        // useHardEncode is fixed to true, so softwareEncode is false: the hardware codec type is
        // chosen, built-in face beauty is off, the filter is NONE and each sticker branch guarded
        // by !softwareEncode runs.
        boolean useHardEncode = true;
        softwareEncode = !useHardEncode;
        streamingProfile = new StreamingProfile();
        streamingProfile.setVideoQuality(22)
                .setAudioQuality(11)
                .setEncodingSizeLevel(1)
                .setEncoderRCMode(StreamingProfile.EncoderRCModes.QUALITY_PRIORITY)
                .setAVProfile(avProfile)
                .setDnsManager(null)
                .setStreamStatusConfig(new StreamingProfile.StreamStatusConfig(1))
                .setSendingBufferProfile(new StreamingProfile.SendingBufferProfile(0.2f, 0.8f, 3.0f, 20 * 1000));

        CameraStreamingSetting.CAMERA_FACING_ID reqCameraFacing  = useFrontCamera ? CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT : CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
        // Starting from the requested facing's ordinal makes the first CameraSwitcher run move to
        // the next index.
        cameraFacingIndex = reqCameraFacing.ordinal();

        cameraSetting = new CameraStreamingSetting();
        // Front mirroring is on unless streamConfig sets mirrored; with a null streamConfig it is
        // on.
        cameraSetting.setContinuousFocusModeEnabled(false)
                .setRecordingHint(false)
                .setCameraFacingId(reqCameraFacing)
                .setBuiltInFaceBeautyEnabled(softwareEncode)
                .setResetTouchFocusDelayInMs(3000)
                .setFrontCameraMirror(streamConfig == null || !streamConfig.mirrored)
                .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.MEDIUM)
                .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9)
                .setFaceBeautySetting(new CameraStreamingSetting.FaceBeautySetting(1.0f, 1.0f, 0.8f))
                .setVideoFilter(softwareEncode ? CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY : CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE);
        // Starting value for the toggle done by handler message 4.
        beautyFilterEnabled = true;

        microphoneSetting = new MicrophoneStreamingSetting();
        microphoneSetting.setBluetoothSCOEnabled(true);

        previewView = (CameraPreviewFrameView) findViewById(R.id.cameraPreview_surfaceView);
        previewView.setListener(this);

        streamingManager = new MediaStreamingManager(getContext(), previewView, useHardEncode ? AVCodecType.HW_VIDEO_WITH_HW_AUDIO_CODEC : AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC);

        WatermarkSetting watermarksetting = null;
        // The watermark exists only when streamConfig asks for hardware encoding; otherwise
        // prepare receives null.
        if(streamConfig != null && streamConfig.hwEncode) {
            watermarksetting = new WatermarkSetting(getContext());
            watermarksetting.setResourceId(R.drawable.pl_libstreamer_watermark8)
                    .setSize(WatermarkSetting.WATERMARK_SIZE.SMALL)
                    .setInJustDecodeBoundsEnabled(false)
                    .setCustomPosition(0.034f, 0.12f);
        }
        // Listeners are registered before prepare so the first state changes and surface callbacks
        // reach this view; switchCamera removes them again before destroy.
        streamingManager.setStreamingStateListener(this);
        streamingManager.setSurfaceTextureCallback(this);
        streamingManager.setStreamingSessionListener(this);
        streamingManager.setStreamingPreviewCallback(this);
        streamingManager.setNativeLoggingEnabled(false);
        // Attached before prepare; onSingleTapUp calls it again, which does nothing once the
        // layout has been found.
        initFocusIndicator();

        // READY, which enables taps, zoom and camera switching, arrives later through
        // onStateChanged.
        streamingManager.prepare(cameraSetting, null, watermarksetting ,streamingProfile);
        // getSticker may return null, so every use checks it; init runs only on the hardware path.
        Sticker2 pix = getSticker();
        if (null != pix && !softwareEncode) {
            pix.init();
        }
        restarted = false;
    }

    /**
     * Looks the indicator layout up once and hands it and its child view to the streaming manager,
     * so it needs streamingManager to exist already.
     */
    protected void initFocusIndicator() {
        if(focusIndicatorLayout == null) {
            focusIndicatorLayout = (RotateLayout) findViewById(R.id.focus_indicator_rotate_layout);
            streamingManager.setFocusAreaIndicator(
                    focusIndicatorLayout, focusIndicatorLayout.findViewById(R.id.focus_indicator));
        }
    }

    @Override
    public void pauseCapture() {
        Logger.info(TAG,"onRestart");
        restarted = true;
    }

    @Override
    public void resumeCapture() {
        Logger.info(TAG,"onResume");
        if(muted) {
            getRtcEngine().disableAudio();
        }else {
            getRtcEngine().enableAudio();
        }
        getRtcEngine().enableVideo();

        streamingManager.resume();
        Sticker2 pix = getSticker();
        if (null != pix && !softwareEncode) {
            pix.onResume();
        }
    }

    @Override
    public void release() {
        Logger.info(TAG,"onPause");
        getRtcEngine().disableAudio();
        getRtcEngine().disableVideo();
        restarted = false;
        streamReady = false;
        // Drops everything queued on uiHandler, including a pending camera switch, a pending zoom
        // message and listener callbacks posted there; runnables queued with View.post are not
        // affected.
        uiHandler.removeCallbacksAndMessages(null);
        streamingManager.pause();
        Sticker2 pix = getSticker();
        if (null != pix && !softwareEncode) {
            pix.onPause();
        }
    }

    @Override
    public void switchCamera() {
        Logger.info(TAG, "onDestroy, joinedChannel:" + joinedChannel);
        streamingManager.setStreamingStateListener(null);
        streamingManager.setSurfaceTextureCallback(null);
        streamingManager.setStreamingSessionListener(null);
        streamingManager.setStreamStatusCallback(null);
        streamingManager.setStreamingPreviewCallback(null);
        streamingManager.setAudioSourceCallback(null);
        getWorkerThread().setStatusCallback(null);
        streamingManager.destroy();
        Sticker2 pix = getSticker();
        if (null != pix) {
            pix.shutdown();
        }

        // The leave is sent through the worker thread, so it must come before the worker is
        // destroyed; it does nothing when no join succeeded.
        leaveChannel3();
        getWorkerThread().destroy(getChannelInfo().uid);
    }

    @Override
    public void startPush() {
        Logger.info(TAG,"startStreaming");
        configEngine3(Constants.CLIENT_ROLE_BROADCASTER);
        joinChannel3();
    }

    public void joinChannel3() {
        Logger.info(TAG, "joinChannel");

        // String.format puts pushUrl at %s as mosaicStream, and a null pushUrl becomes the text
        // null. Size, framerate and bitrate in this JSON are fixed and do not follow
        // setEncodingSize, setFps or setBitrate.
        String publishParams = "{\"owner\":true,\"lifecycle\":2,\"defaultLayout\":1,\"width\":1280,\"height\":720,\"framerate\":15,\"audiosamplerate\":44100,\"audiobitrate\":96000,\"audiochannels\":1,\"bitrate\":800,\"mosaicStream\":\"%s\",\"extraInfo\":\"{\\\"lowDelay\\\":true}\"}";
        String joinChannelParams = String.format(publishParams, pushUrl);
        // joinedChannelName comes from setRTCChannel and the bitrate from streamConfig, 0 without
        // one; joinedChannel turns true only later, in onJoinChannelSuccess.
        getWorkerThread().joinChannel(joinChannelParams, joinedChannelName, streamConfig != null ? streamConfig.bitrate : 0, true);
    }

    public void leaveChannel3() {
        Logger.info(TAG, "leaveChannel");

        // A second call, or a call after onLeaveChannel, sends no further leave.
        if (joinedChannel) {
            getWorkerThread().leaveChannel(getChannelInfo().channel);
            joinedChannel = false;
        }
    }

    @Override
    public void stopPush() {
        Logger.info(TAG,"stopStreaming");
        getRtcEngine().disableVideo();
        getRtcEngine().disableAudio();
    }

    @Override
    public void startEncoding() {
        Logger.info(TAG,"switchCamera");
        if(!cameraSwitching) {
            uiHandler.removeCallbacks(cameraSwitcher);
            uiHandler.postDelayed(cameraSwitcher, 200);
        }
    }

    @Override
    public void setMuted(boolean mute) {
        Logger.info(TAG,"mute, "+ mute);
        if(mute) {
            muted = true;
            getRtcEngine().disableAudio();
        }else {
            muted = false;
            getRtcEngine().enableAudio();
        }
    }

    @Override
    public void setEncodingMirror(boolean mirror) {
        Logger.info(TAG,"setEncodingMirror, " + mirror);
        RtcEngine engine = getRtcEngine();
        // For mirror true the parameter string is {"che.video.enableLocalViewMirror":true}; the
        // sticker is mirrored on both encoding paths.
        String parms =  "{\"che.video.enableLocalViewMirror\":"+mirror+"}";
        engine.setParameters(parms);
        Sticker2 pix = getSticker();
        if (null != pix) {
            pix.setMirrorHorizontal(mirror);
        }
    }

    @Override
    public void setFps(int fps) {
        Logger.info(TAG,"setFps, fps:" + fps);
        // Takes effect only at the next configEngine3, which startPush calls.
        publisherConfigBuilder.frameRate(fps);
    }

    @Override
    public void setBitrate(int kbps){
        Logger.info(TAG,"setBitrate, bitrate:" + kbps);
        publisherConfigBuilder.bitRate(kbps);
    }

    @Override
    public void setEncodingSize(int width, int height) {
        Logger.info(TAG,"setEncodingSize, width:" + width + ", height:" + height);
        publisherConfigBuilder.size(width, height);
        int w = Math.max(width, height);
        int h = Math.min(width, height);
        if (streamConfig != null && streamConfig.videoEnabled) {
            encodingWidth = h;
            encodingHeight = w;
        }else {
            encodingWidth = w;
            encodingHeight = h;
        }
    }

    @Override
    public void setPushUrl(String url) {
        Logger.info(TAG,"setPushUrl, url:" + url);
        this.pushUrl = url;
        publisherConfigBuilder.publishUrl(url);
    }

    @Override
    public void setBeautyWhite(float whiteSet) {
        beautyWhiteLevel = whiteSet;
        if (!softwareEncode) {
            Sticker2 pix = getSticker();
            if (null != pix) {
                pix.setWhiten(whiteSet);
            }
        }
    }

    @Override
    public void setBeautyRed(float redSet) {
        beautyRedLevel = redSet;
        if (!softwareEncode) {
            Sticker2 pix = getSticker();
            if (null != pix) {
                pix.setRedden(redSet);
            }
        }
    }

    @Override
    public void setBeautySmooth(float smoothSet) {
        beautySmoothLevel = smoothSet;
        if (!softwareEncode) {
            Sticker2 pix = getSticker();
            if (null != pix) {
                pix.setSmooth(smoothSet);
            }
        }
    }

    @Override
    public void setBeautyLargeEye(float duration) {
        if (!softwareEncode) {
            Sticker2 pix = getSticker();
            if (null != pix) {
                pix.setEnlargeEye(duration);
            }
        }
    }

    @Override
    public void setBeautyShrinkFace(float intensity) {
        if(softwareEncode) {
            if(null != cameraSetting) {
            }
        }else {
            Sticker2 pix = getSticker();
            if (null != pix) {
                pix.setShrinkFace(intensity);
            }
        }
    }

    @Override
    public void setBeautyShrinkJaw(float intensity) {
        if (!softwareEncode) {
            Sticker2 pix = getSticker();
            if (null != pix) {
                pix.setShrinkJaw(intensity);
            }
        }
    }

    @Override
    public void stopEncoding() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                streamingManager.turnLightOn();
            }
        }).start();
    }

    @Override
    public void enableBeauty() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                streamingManager.turnLightOff();
            }
        }).start();
    }

    /**
     * && stops at the first missing permission: if RECORD_AUDIO is not granted, only it is
     * requested and CAMERA is not checked.
     */
    private boolean checkRequiredPermissions() {
        return checkPermission(Manifest.permission.RECORD_AUDIO, 2) && checkPermission(Manifest.permission.CAMERA, 3) && checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 4);
    }

    /**
     * Returns true when granted; otherwise requests the permission with requestCode and returns
     * false without waiting for the answer. The context must then be an Activity, since it is cast
     * for the request.
     */
    public boolean checkPermission(String model, int requestCode) {
        Logger.info(TAG, "checkSelfPermission " + model + " " + requestCode);
        boolean allPermission = true;
        if (ContextCompat.checkSelfPermission(getContext(), model)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions((Activity) getContext(),
                    new String[]{model},
                    requestCode);

            allPermission = false;
        }else {
            // The worker thread is created here when CAMERA is already granted at the time of the
            // check; startCapture creates it otherwise.
            if(Manifest.permission.CAMERA.equals(model)) {
                initWorkerThread();
            }
        }
        return allPermission;
    }

    private void initUIAndEvent() {
        // Configures the engine as broadcaster once the worker exists, and gives localViewPair uid
        // 0 with no view; onJoinChannelSuccess puts in the real uid, and setVideoCompositeLayout
        // needs this pair to be non-null.
        Logger.info(TAG, "initUIAndEvent");

        configEngine3(Constants.CLIENT_ROLE_BROADCASTER);

        localViewPair = Pair.create(0, null);
    }

    /**
     * synchronized together with the null check, so the thread is created at most once although
     * checkPermission and startCapture both call this.
     */
    public synchronized void initWorkerThread() {
        Logger.info(TAG,"initWorkerThread");
        if(workerThread == null) {
            // mixMode is passed to the worker thread here, so setMixMode must be called before
            // startCapture creates the thread. A later call only changes the layout
            // chosen in setVideoCompositeLayout.
            workerThread = new RtcEngineThread(getContext().getApplicationContext(), rtcEventHandler, mixMode);
            workerThread.start();
            // Readiness counts toward readyCount only when setStreamStateListener was already
            // called; without a listener the first READY brings the count only to 1.
            workerThread.waitForReady();

            if (null != streamStateListener && workerThread.isReady()) {
                readyCount++;
                Logger.info(TAG, "initWorkerThread, onReady ++++readyCount====" + readyCount);
                notifyListenerTag(TAG_WORKER_READY);
                if (2 == readyCount) {
                    streamStateListener.onStart();
                }
            }
        }
    }

    /**
     * The tag goes to onWorkerReady on the main looper; the listener is read when the runnable
     * runs, not when it is posted.
     */
    private void notifyListenerTag(final int TAG) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcUnionListener l = rtcUnionListener;
                if (l != null) {
                    l.onWorkerReady(TAG);
                }
            }
        });
    }

    /**
     * Null until initWorkerThread runs, so getRtcEngine, getChannelInfo and every other caller
     * need startCapture first.
     */
    protected final RtcEngineThread getWorkerThread() {
        return workerThread;
    }

    protected RtcEngine getRtcEngine() {
        return getWorkerThread().getEngine();
    }

    private void configEngine3(int cRole) {
        Logger.info(TAG, "doConfigEngine, role:" + cRole);

        // The index defaults to 3; with a five-entry VolumeLevels.levels a stored 7 is above the
        // last index 4, so levels[3] is used.
        int prefIndex = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext()).getInt("pref_profile_index", 3);
        // Fall back to the default profile when the stored index is out of range
        if (prefIndex > VolumeLevels.levels.length - 1) {
            prefIndex = 3;
        }
        int vProfile = VolumeLevels.levels[prefIndex];

        // The same owner, lifecycle and layout values appear in the joinChannel3 JSON.
        publisherConfigBuilder.streamLifeCycle(2);
        publisherConfigBuilder.defaultLayout(1);
        publisherConfigBuilder.owner(true);

        // Each call rebuilds from the builder's current values and passes the role and level
        // alongside.
        getWorkerThread().configEngine(publisherConfigBuilder.build(), cRole, vProfile);
    }

    protected final ChannelState getChannelInfo() {
        return workerThread.getChannelState();
    }

    /**
     * Called from onFirstRemoteVideoDecoded and posted to the UI thread; without a listener no
     * renderer is made and remoteViewPair keeps what onUserJoined stored.
     */
    private void renderRemoteUi(final int uid, final int width, final int height) {
        Logger.info(TAG, "doRenderRemoteUi, uid:" + uid + ", broadcasterId:" + getChannelInfo().uid);
        post(new Runnable() {
            @Override
            public void run() {
                RtcUnionListener l = rtcUnionListener;
                if (l != null) {
                    SurfaceView surfaceV = RtcEngine.CreateRendererView(getContext()
                            .getApplicationContext());
                    // Both calls place the remote renderer surface above the window, so it draws
                    // over the camera preview.
                    surfaceV.setZOrderOnTop(true);
                    surfaceV.setZOrderMediaOverlay(true);

                    // Replaces the placeholder from onUserJoined with uid and view; the layout is
                    // not rebuilt, as it only uses the uid.
                    remoteViewPair = Pair.create(uid, surfaceV);
                    getRtcEngine().setupRemoteVideo(new VideoCanvas(
                            surfaceV, VideoCanvas.RENDER_MODE_HIDDEN, uid));
                    l.onRemoteViewReady(uid, surfaceV, width, height);

                    requestRemoteStreamType();
                }
            }
        });
    }

    private void requestRemoteStreamType() {
        Logger.info(TAG, "requestRemoteStreamType");
        // remoteViewPair is read when the 500 ms delay ends, so a user who went offline meanwhile
        // gets no request.
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                Pair<Integer, SurfaceView> user = remoteViewPair;
                if(null != user) {
                    getRtcEngine().setRemoteVideoStreamType(user.first, 0);
                }
            }
        }, 500);
    }

    /**
     * Builds the mixed-stream layout in fractions of the output frame: count 1 gives the local
     * user the whole frame, count 2 uses mixMode, any other count only clears the old layout.
     * localViewPair must be non-null, and remoteViewPair too for count 2.
     */
    private void setVideoCompositeLayout(int videoCount){
        Logger.info(TAG, "setVideoCompositeLayout, videoCount:" + videoCount
                + ", joinedChannelName:" + joinedChannelName + ", selfChannelName:" + selfChannelName
                + ", local uid:" + (localViewPair != null ? localViewPair.first : "null")
                + ", remote uid:" + (remoteViewPair != null ? remoteViewPair.first : "null"));
        VideoCompositingLayout mCompositeLayout = new VideoCompositingLayout();
        // After this clear the engine holds no layout until the new one is set below.
        getRtcEngine().clearVideoCompositingLayout();
        if (videoCount == 1) {
            mCompositeLayout.regions = new VideoCompositingLayout.Region[1];

            VideoCompositingLayout.Region region = new VideoCompositingLayout.Region();
            region.uid = localViewPair.first;
            region.x = 0.0;
            region.y = 0.0;
            region.width = 1.0;
            region.height = 1.0;
            region.zOrder = 0;
            region.alpha = 1.0;
            region.renderMode = 2;

            mCompositeLayout.regions[0] = region;
            getRtcEngine().setVideoCompositingLayout(mCompositeLayout);
            final RtcUnionListener l = rtcUnionListener;
            if(l!= null)
                l.onDebugLog("setVideoCompositeLayout(1)   currentTime :"+System.currentTimeMillis());
        } else if (videoCount == 2) {
            if (mixMode == MIX_MODE_PIP) {
                mCompositeLayout.regions = new VideoCompositingLayout.Region[2];

                VideoCompositingLayout.Region region1 = new VideoCompositingLayout.Region();
                region1.uid = localViewPair.first;
                region1.x = 0.0;
                region1.y = 0.0;
                region1.width = 1.0;
                region1.height = 1.0;
                region1.zOrder = 0;
                region1.alpha = 1.0;
                region1.renderMode = 2;

                VideoCompositingLayout.Region region2 = new VideoCompositingLayout.Region();
                region2.uid = remoteViewPair.first;
                // The inset spans 0.7 to 0.95 on both axes, leaving a 0.05 margin at right and
                // bottom, and zOrder 1 draws it over the full-frame local region.
                region2.x = 0.7;
                region2.y = 0.7;
                region2.width = 0.25;
                region2.height = 0.25;
                region2.zOrder = 1;
                region2.alpha = 1.0;
                region2.renderMode = 2;

                mCompositeLayout.regions[0] = region1;
                mCompositeLayout.regions[1] = region2;
                getRtcEngine().setVideoCompositingLayout(mCompositeLayout);
            } else {
                // Local fills x 0 to 0.5 and remote 0.5 to 1.0, both at full height, zOrder 0 and
                // renderMode 1 instead of 2.
                mCompositeLayout.regions = new VideoCompositingLayout.Region[2];

                VideoCompositingLayout.Region region1 = new VideoCompositingLayout.Region();
                region1.uid = localViewPair.first;
                region1.x = 0.0;
                region1.y = 0.0;
                region1.width = 0.5;
                region1.height = 1.0;
                region1.zOrder = 0;
                region1.alpha = 1.0;
                region1.renderMode = 1;

                VideoCompositingLayout.Region region2 = new VideoCompositingLayout.Region();
                region2.uid = remoteViewPair.first;
                region2.x = 0.5;
                region2.y = 0.0;
                region2.width = 0.5;
                region2.height = 1.0;
                region2.zOrder = 0;
                region2.alpha = 1.0;
                region2.renderMode = 1;

                mCompositeLayout.regions[0] = region1;
                mCompositeLayout.regions[1] = region2;
                getRtcEngine().setVideoCompositingLayout(mCompositeLayout);
                final RtcUnionListener l = rtcUnionListener;
                if(l!= null)
                    l.onDebugLog("setVideoCompositeLayout(2)   currentTime :"+System.currentTimeMillis());
            }
        }
    }

    @Override
    public void setStreamStateListener(PlaybackEvents.StateListener streamStateListener) {
        this.streamStateListener = streamStateListener;
    }

    @Override
    public void setStreamNetworkSpeedListener(PlaybackEvents.BufferListener streamNetworkSpeedListener) {
        this.networkSpeedListener = streamNetworkSpeedListener;
    }

    public void setRtcUnionListener(RtcUnionListener rtcUnionListener) {
        this.rtcUnionListener = rtcUnionListener;
    }

    @Override
    public void setRTCChannel(String channel, String selfChannel) {
        joinedChannelName = channel;
        selfChannelName = selfChannel;
    }

    @Override
    public void setUseFrontCamera(boolean useFrontCamera) {
        this.useFrontCamera = useFrontCamera;
    }

    @Override
    public boolean onPreviewFrame(byte[] data, int width, int height, int rotatedDegrees, int fmt, long tsInNanoTime) {
        return true;
    }

    @Override
    public void onSurfaceCreated() {
        Logger.debug(TAG, "onSurfaceCreated");

        Sticker2 pix = getSticker();
        if (null != pix && !softwareEncode) {
            pix.onSurfaceCreated();
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        Logger.debug(TAG, "onSurfaceChanged width:" + width + ",height:" + height);
        Sticker2 pix = getSticker();
        if (null != pix && !softwareEncode) {
            pix.onSurfaceChanged(width, height);
        }
    }

    @Override
    public void onSurfaceDestroyed() {
        Logger.debug(TAG, "onSurfaceDestroyed");
        Sticker2 pix = getSticker();
        if (null != pix && !softwareEncode) {
            pix.release();
        }
    }

    @Override
    public int onDrawFrame(int texId, int texWidth, int texHeight, float[] transformMatrix) {
        int texureId = texId;
        Sticker2 pix = getSticker();
        if (null != pix && !softwareEncode) {
            texureId = pix.drawFrame(texId, texWidth, texHeight, transformMatrix, cameraSetting.getReqCameraId());
        }

        // Push the rendered RGBA frame to the RTC engine
        AgoraVideoFrame vf = new AgoraVideoFrame();
        // stride is texWidth in pixels and height texHeight; the timestamp is wall-clock
        // milliseconds.
        vf.format = AgoraVideoFrame.FORMAT_RGBA;
        vf.timeStamp = System.currentTimeMillis();
        vf.stride = texWidth;
        vf.height = texHeight;

        // Without a sticker or its RGBA buffer no frame is pushed for this draw; the buffer must
        // be array-backed, as ByteBuffer.array throws otherwise.
        ByteBuffer mTmpBuffer = null != pix ? pix.getRgbaBuffer() : null;
        if(null != mTmpBuffer) {
            vf.buf = mTmpBuffer.array();
            getWorkerThread().pushExternalVideoFrame(vf);
        }

        return texureId;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Logger.debug(TAG, "onSingleTapUp X:" + e.getX() + ",Y:" + e.getY());
        if(streamReady) {
            initFocusIndicator();
            streamingManager.doSingleTapUp((int) e.getX(), (int) e.getY());
            return true;
        }
        return false;
    }

    @Override
    public boolean onZoomOngoing(ScaleGestureDetector detector) {
        if(streamReady && streamingManager.isZoomSupported()){
            int maxval  = (int)(maxZoom*0.5f);
            zoomValue = (int) (baseZoom + maxZoom*0.3f*(detector.getScaleFactor() - 1));
            zoomValue = Math.min(zoomValue, maxval);
            zoomValue = Math.max(0, zoomValue);
            // At most one zoom message is queued; it applies the latest zoomValue 33 ms later, so
            // a fast pinch sends about 30 updates a second.
            if(!uiHandler.hasMessages(2)) {
                uiHandler.sendMessageDelayed(uiHandler.obtainMessage(2),33);
            }
            if (drawingView != null) {
                drawingView.setHaveTouch(true, zoomValue);
                drawingView.invalidate();
            }
            Logger.info(TAG,"zoom ongoing, scale: " + zoomValue + ",factor:" + detector.getScaleFactor() + ",maxZoom:" + maxZoom);
        }
        return false;
    }

    @Override
    public boolean onZoomBegin(ScaleGestureDetector detector) {
        if(streamReady && streamingManager.isZoomSupported()) {
            baseZoom = streamingManager.getZoom();
            if (drawingView != null) {
                drawingView.setHaveTouch(true, 1.0f);
                drawingView.invalidate();
            }
        }
        return true;
    }

    @Override
    public void onZoomEnd(ScaleGestureDetector detector){
        if (drawingView != null) {
            drawingView.setHaveTouch(false, 1.0f);
            drawingView.invalidate();
        }
    }

    @Override
    public boolean onRecordAudioFailedHandled(int i) {
        return false;
    }

    @Override
    public boolean onRestartStreamingHandled(int i) {
        return false;
    }

    @Override
    public Camera.Size onPreviewSizeSelected(List<Camera.Size> list) {
        Camera.Size result = null;
        if (list != null) {
            for (Camera.Size size : list) {
                if (size.width >= encodingWidth && size.height >= encodingHeight) {
                    result = size;
                    break;
                }
            }
            if(result == null) {
                if(list.size()>0) {
                    result = list.get(list.size()-1);
                }
            }
        }
        Sticker2 pix = getSticker();
        if (null != pix && !softwareEncode && null != result) {
            pix.setPreviewSize(result.width, result.height);
        }
        return result;
    }

    @Override
    public int onPreviewFpsSelected(List<int[]> list) {
        return -1;
    }

    @Override
    public void onStateChanged(StreamingState streamingState, Object o) {
        Logger.debug(TAG, "StreamingState streamingState:" + streamingState + ",extra:" + o);
        this.streamingState = streamingState;
        Sticker2 pix = getSticker();
        switch (streamingState) {
            case PREPARING:
                Logger.info(TAG, "onStateChanged:PREPARING");
                break;
            case READY:
                Logger.info(TAG, "onStateChanged:READY");
                // READY enables taps and zoom, reads the zoom range and counts toward readyCount;
                // at exactly 2 and with a listener it fires onStart and the TAG_ENGINE_READY
                // notice.
                streamReady = true;

                maxZoom = streamingManager.getMaxZoom();

                readyCount++;
                if (2 == readyCount && null != streamStateListener) {
                    streamStateListener.onStart();
                    notifyListenerTag(TAG_ENGINE_READY);
                }
                break;
            case CONNECTING:
                Logger.info(TAG, "onStateChanged:CONNECTING");
                break;
            case STREAMING:
                Logger.info(TAG, "onStateChanged:STREAMING");
                if (null != pix) {
                    pix.onCameraSwitched(false);
                }
                break;
            case SHUTDOWN:
                Logger.info(TAG, "onStateChanged:SHUTDOWN");
                break;
            case IOERROR:
                Logger.info(TAG, "onStateChanged:IOERROR");
                if(null != streamStateListener) {
                    streamStateListener.onPause();
                }
                break;
            case UNKNOWN:
                Logger.info(TAG, "onStateChanged:UNKNOWN");
                break;
            case SENDING_BUFFER_EMPTY:
                Logger.info(TAG, "onStateChanged:SENDING_BUFFER_EMPTY");
                break;
            case SENDING_BUFFER_FULL:
                Logger.info(TAG, "onStateChanged:SENDING_BUFFER_FULL");
                break;
            case AUDIO_RECORDING_FAIL:
                Logger.info(TAG, "onStateChanged:AUDIO_RECORDING_FAIL");
                break;
            case OPEN_CAMERA_FAIL:
                Logger.error(TAG, "onStateChanged:AUDIO_RECORDING_FAIL id:" + o);
                break;
            case DISCONNECTED:
                Logger.info(TAG, "onStateChanged:DISCONNECTED");
                break;
            case INVALID_STREAMING_URL:
                Logger.error(TAG, "Invalid streaming url:" + o);
                break;
            case UNAUTHORIZED_STREAMING_URL:
                Logger.error(TAG, "Unauthorized streaming url:" + o);
                break;
            case CAMERA_SWITCHED:
                Logger.info(TAG, "onStateChanged:CAMERA_SWITCHED");
                if (o != null) {
                    Logger.debug(TAG, "current camera id:" + (Integer) o);
                }
                Logger.debug(TAG, "camera switched");
                // Clearing the flag lets startEncoding schedule the next switch.
                cameraSwitching = false;
                if(null != pix) {
                    pix.onCameraSwitched(false);
                }

                // The new camera id reaches the listener's onError on the UI thread; a null id
                // sends nothing.
                final Integer currentCamId = (Integer)o;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if(null != streamStateListener && null != currentCamId) {
                            streamStateListener.onError(currentCamId);
                        }
                    }
                });
                break;
            case TORCH_INFO:
                Logger.info(TAG, "onStateChanged:TORCH_INFO");
                if (o != null) {
                    // Torch support goes to onReadyChanged on the UI thread; a null extra sends
                    // nothing.
                    final boolean isSupportedTorch = (Boolean) o;
                    Logger.debug(TAG, "isSupportedTorch=" + isSupportedTorch);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if(null != streamStateListener) {
                                streamStateListener.onReadyChanged(isSupportedTorch);
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * Every method here is called from a runnable posted to the main thread, never directly from
     * an engine callback.
     */
    public static interface RtcUnionListener {
        void onWorkerCallback(int worker);

        void onJoinSuccess(String channel, int uid, int elapsed);

        void onError5(int error);

        void onUserOffline2(int uid, int reason);

        void onConnectionInterrupted2();

        void onConnectionLost2();

        void onLeaveChannel2();

        void onDebugLog(String message);

        void onRemoteViewReady(int uid, SurfaceView surfaceV, int width, int height);

        void onWorkerReady(int tag);

        void onRejoinSuccess(String channel, int uid, int elapsed);
    }

    /**
     * Handed to the worker thread at creation; callbacks that touch views, the pairs or the
     * listener post that work to the UI thread, while joinedChannel is written directly.
     */
    public final IRtcEngineEventHandler rtcEventHandler = new IRtcEngineEventHandler() {
        private String logTag = "UNRTCEngineEventListener";

        @Override
        public void onFirstRemoteVideoDecoded(final int uid, final int width, final int height, final int elapsed) {
            Logger.info(logTag, "onFirstRemoteVideoDecoded, uid:" + uid + ", width:" + width + ", height:" + height + ", elapsed:" + elapsed);
            // Renderer setup waits for the first decoded remote frame, whose size is passed on to
            // onRemoteViewReady.
            renderRemoteUi(uid, width, height);
        }

        @Override
        public void onConnectionLost() {
            Logger.info(logTag, "onConnectionLost");
            post(new Runnable() {
                @Override
                public void run() {
                    RtcUnionListener l = rtcUnionListener;
                    if (l != null) {
                        l.onConnectionLost2();
                    }
                }
            });
        }

        @Override
        public void onConnectionInterrupted() {
            Logger.info(logTag, "onConnectionInterrupted");

            post(new Runnable() {
                @Override
                public void run() {
                    RtcUnionListener l = rtcUnionListener;
                    if (l != null) {
                        l.onConnectionInterrupted2();
                    }
                }
            });
        }

        @Override
        public void onFirstLocalVideoFrame(final int width, final int height, final int elapsed) {
            Logger.info(logTag, "onFirstLocalVideoFrame, width:" + width + ", height:" + height + ", elapsed:" + elapsed);
        }

        @Override
        public void onUserJoined(final int uid, int elapsed) {
            Logger.info(logTag, "onUserJoined, uid:" + uid);

            post(new Runnable() {
                @Override
                public void run() {
                    // Only the first remote user is recorded; a later joiner keeps the existing
                    // pair, yet the layout is rebuilt with two regions either way.
                    if (remoteViewPair == null) {
                        remoteViewPair = Pair.create(uid, null);
                    }

                    setVideoCompositeLayout(
                            2
                    );
                }
            });
        }

        @Override
        public void onUserOffline(final int uid, final int reason) {
            Logger.info(logTag, "onUserOffline, uid:" + uid + ", reason:" + reason);
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The remote pair is cleared for whichever uid goes offline, and the layout
                    // returns to one region only when a listener is set.
                    remoteViewPair = null;
                    RtcUnionListener l = rtcUnionListener;
                    if (l != null) {
                        l.onUserOffline2(uid, reason);
                        setVideoCompositeLayout(
                                1
                        );
                    }
                }
            });
        }

        @Override
        public void onUserMuteVideo(final int uid, final boolean muted) {
            Logger.info(logTag, "onUserMuteVideo, uid:" + uid + ", muted:" + muted);
        }

        @Override
        public void onFirstRemoteVideoFrame(final int uid, final int width, final int height, final int elapsed) {
            Logger.info(logTag, "onFirstRemoteVideoFrame, uid:" + uid + ", width:" + width + ", height:" + height + ", elapsed" + elapsed);
        }


        @Override
        public void onRtcStats(final RtcStats stats) {
            post(new Runnable() {
                @Override
                public void run() {
                    PlaybackEvents.BufferListener listener = networkSpeedListener;
                    if (listener != null) {
                        // txKBitRate is reported as buffer progress on the UI thread.
                        listener.onBufferProgress(stats.txKBitRate);
                    }
                }
            });
        }
        @Override
        public void onLeaveChannel(RtcStats stats) {
            Logger.info(logTag, "onLeaveChannel");
            // Cleared before posting so leaveChannel3 sees it at once.
            joinedChannel = false;
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    RtcUnionListener l = rtcUnionListener;
                    if (l != null) {
                        l.onLeaveChannel2();
                    }
                }
            });
        }

        @Override
        public void onLastmileQuality(int quality) {
            Logger.info(logTag, "onLastmileQuality " + quality);
        }

        @Override
        public void onError(final int err) {
            Logger.info(logTag, "onError " + err);
            // These error codes are not passed on to the listener
            if(err == 0
                    || err == 1
                    || err == 114
                    || err == 115
                    || err == 8
                    || err == 16
                    || err == 20
                    || err == 1014
                    || err == 1016
                    || err == 1019
                    || err == 1020
                    || err == 1021
                    || err == 1051) {
                return;
            }

            // Any code not in the list above reaches onError5 on the UI thread.
            post(new Runnable() {
                @Override
                public void run() {
                    RtcUnionListener l = rtcUnionListener;
                    if (l != null) {
                        l.onError5(err);
                    }
                }
            });
        }

        @Override
        public void onJoinChannelSuccess(String channel, final int uid, final int elapsed) {
            Logger.info(logTag, "onJoinChannelSuccess, channel:" + channel + ", uid:" + uid + ", elapsed:" + elapsed);
            // Set before posting so leaveChannel3 can leave as soon as this callback has run.
            joinedChannel = true;
            post(new Runnable() {
                @Override
                public void run() {
                    RtcUnionListener l = rtcUnionListener;
                    if (l != null) {
                        // Done only with a listener set: the uid goes into the worker's channel
                        // state for destroy in switchCamera, the local pair keeps its view under
                        // the new uid, and the layout gets two regions if a remote user joined
                        // first.
                        getChannelInfo().uid = uid;
                        localViewPair = Pair.create(uid, localViewPair.second);

                        setVideoCompositeLayout(remoteViewPair == null ? 1 : 2
                        );
                        l.onJoinSuccess(channel, uid, elapsed);
                    }
                }
            });
        }

        @Override
        public void onRejoinChannelSuccess(String channel, final int uid, final int elapsed) {
            Logger.info(logTag, "onRejoinChannelSuccess " + channel + ", uid:" + uid + ", elapsed:" + elapsed);
            post(new Runnable() {
                @Override
                public void run() {
                    RtcUnionListener l = rtcUnionListener;
                    if (l != null) {
                        l.onRejoinSuccess(channel, uid, elapsed);
                    }
                }
            });
        }

        @Override
        public void onWarning(int warn) {
            Logger.info(logTag, "onWarning " + warn);
        }
    };

    /**
     * Main-looper handler: 2 applies zoomValue, 3 mutes the streaming manager when arg1 is 1 and
     * unmutes otherwise, 4 toggles the beauty filter, 0 and 1 do nothing, other codes are logged.
     */
    protected Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                case 1:
                    break;
                case 4:
                    beautyFilterEnabled = !beautyFilterEnabled;
                    streamingManager.setVideoFilterType(beautyFilterEnabled
                            ? CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY : CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE);
                    break;
                case 2:
                    streamingManager.setZoomValue(zoomValue);
                    break;
                case 3:
                    streamingManager.mute(msg.arg1 == 1);
                    break;
                default:
                    Logger.error(TAG, "Invalid message");
            }
        }
    };

    private class CameraSwitcher implements  Runnable {
        @Override
        public void run() {
            Logger.info(TAG, "enter switcher........................... ready: " + streamReady + " state: " + streamingState);
            // Runs only for states declared at or after READY in StreamingState; earlier states
            // drop the request without retrying.
            if (streamingState.ordinal() >= StreamingState.READY.ordinal()) {
                try {
                    // With two cameras index 0 becomes 1 and 1 becomes 0; with zero cameras the
                    // modulo throws ArithmeticException, which is caught and ends the run.
                    cameraFacingIndex  = (cameraFacingIndex + 1) % CameraStreamingSetting.getNumberOfCameras();
                } catch (Exception e) {
                    Logger.error(TAG, e.getMessage());
                    return;
                }

                CameraStreamingSetting.CAMERA_FACING_ID facingId ;
                // An index equal to neither the BACK nor the FRONT ordinal, as with a third
                // camera, maps to CAMERA_FACING_3RD.
                if (cameraFacingIndex == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK.ordinal()) {
                    facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
                } else if (cameraFacingIndex == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT.ordinal()) {
                    facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
                } else {
                    facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD;
                }
                Logger.debug(TAG, "switchCamera:" + facingId);
                cameraSwitching = true;

                boolean switchSucc = streamingManager.switchCamera(facingId);
                if (!switchSucc) {
                    cameraSwitching = false;
                }
                if (switchSucc) {
                    // The sticker's surface release is queued on the preview view's event queue,
                    // then the sticker is told about the new camera.
                    previewView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            onSurfaceDestroyed();
                        }
                    });
                    Sticker2 pix = getSticker();
                    if (null != pix && !softwareEncode) {
                        pix.switchCamera();
                    }
                }
            }
        }
    }

}
