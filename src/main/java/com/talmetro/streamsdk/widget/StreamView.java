/*
 * Drives camera preview and live push through a MediaStreamingManager. startCapture reads its
 * config from the host Context, inflates the layout, builds the profile and camera settings, and
 * prepares the manager. resumeCapture, release and switchCamera then resume, pause and tear the
 * manager down. Start, stop, zoom, mute and filter-toggle requests go as numbered messages to a
 * main-looper Handler, and the view registers itself as every listener the manager offers. State
 * callbacks set ready and maxZoom, forward events to the host listeners on the UI thread, and can
 * call startPush again. builtInBeauty chooses whether beauty and frame drawing go through the
 * library's FaceBeautySetting or through the Sticker2 from getSticker.
 */
package com.talmetro.streamsdk.widget;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import com.pridatra.videoliveplatform.rtc.widget.CameraPreviewFrameView;
import com.pridatra.videoliveplatform.rtc.widget.CameraPreviewListener;
import com.talmetro.streamsdk.R;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.AudioSourceCallback;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.MicrophoneStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamStatusCallback;
import com.qiniu.pili.droid.streaming.StreamingPreviewCallback;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingSessionListener;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;
import com.qiniu.pili.droid.streaming.SurfaceTextureCallback;
import com.qiniu.pili.droid.streaming.WatermarkSetting;

import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.util.List;

import tv.panda.BaseStreamView;
import tv.panda.StreamContracts.Sticker2;
import tv.panda.StreamContracts.StreamConfig;
import tv.panda.StreamContracts.StreamInfoProvider;
import tv.panda.listener.PlaybackEvents;
import tv.panda.live.log.Logger;

/**
 * 串流视图类通过七牛sdk获取摄像头数据 初始化 对sdk接口进行封装
 */
public class StreamView extends BaseStreamView implements CameraPreviewListener, AudioSourceCallback, StreamStatusCallback, StreamingPreviewCallback, StreamingSessionListener, StreamingStateChangedListener, SurfaceTextureCallback {
    //缩放因子
    private static final float ZOOM_FACTOR = 0.3f;
    /**
     * MAX_ZOOM_FACTOR caps zoom at part of maxZoom, and ZOOM_FACTOR scales how far a pinch moves
     * it. With maxZoom 60 the cap is (int)(60 * 0.5) = 30.
     */
    private static final float MAX_ZOOM_FACTOR = 0.5f;
    //摄像头预览视图
    private CameraPreviewFrameView previewView;

    private boolean pendingStart = false;
    private boolean previewStarted = false;
    private boolean beautyFilterEnabled = false;
    //Activity是否处于活跃状态
    private boolean active = false;
    //是否请求了推流
    private boolean streamRequested = false;
    //串流状态
    private StreamingState streamingState = StreamingState.UNKNOWN;
    /**
     * Found in initFromHost. It stays null when the layout is not inflated, yet the zoom callbacks
     * use it without a check.
     */
    DrawingView drawingView = null;
    /**
     * A single instance, so the removeCallbacks call in startEncoding can cancel a switch that is
     * still pending before it posts a new one.
     */
    private CameraSwitcher cameraSwitcher = new CameraSwitcher();
    // 重启标志位，关闭后重新开始推流
    private boolean restartPending = false;

    /**
     * Set true by the READY state and false by release. Tap-to-focus and pinch zoom do nothing
     * while it is false.
     */
    protected boolean ready = false;

    /**
     * The last zoom computed by onZoomOngoing. Message 2 reads it when delivered, not when queued.
     */
    private int zoomValue = 0;
    /**
     * Read from getMaxZoom on READY. Until then it is 0, so any zoom computes to 0.
     */
    private int maxZoom = 0;
    /**
     * The manager's zoom captured in onZoomBegin, used as the base that each pinch scale is
     * applied to.
     */
    protected int currentZoom = 0;

    /**
     * When true, beauty levels go to the library's FaceBeautySetting and the Sticker2 is bypassed.
     * When false, the Sticker2 receives beauty levels, surface events and frames. startCapture
     * overwrites it with !hwCodec, and setPreviewMirror also assigns it.
     */
    private boolean builtInBeauty = true;
    /**
     * Cached so onSurfaceChanged can apply the white, red and smooth levels again, and so a value
     * set before startCapture is not lost.
     */
    private float whitenLevel = 0.5f;
    private float reddenLevel = 0.5f;
    private float smoothLevel = 0.5f;
    private float largeEyeLevel = 0.5f;
    private float shrinkFaceLevel = 0.5f;
    private float shrinkJawLevel = 0.5f;
    /**
     * Target encoding size. setEncodingSize reorders it for portrait or landscape, and
     * onPreviewSizeSelected treats it as the minimum camera preview size.
     */
    private int encodingWidth = 1280;
    private int encodingHeight = 720;
    /**
     * Read only by startPush, both as the frame rate and as the multiplier for the key-frame
     * interval.
     */
    private int fps = 15;
    /**
     * 1200 * 1024 = 1228800 bits per second, which startPush passes to VideoProfile.
     */
    private int bitrate = 1200 * 1024;
    /**
     * Empty until setPushUrl is called. It is parsed only in startPush, where a URISyntaxException
     * stops the push.
     */
    private String pushUrl = "";
    /**
     * Set by CameraSwitcher before switchCamera and cleared on CAMERA_SWITCHED or on a failed
     * switch. While it is set, startEncoding queues nothing.
     */
    private boolean cameraSwitching = false;
    /**
     * Read only in startCapture, so setUseFrontCamera has to be called before startCapture to have
     * an effect.
     */
    private boolean frontCamera = false;
    /**
     * 串流配置
     */
    private StreamConfig streamConfig;

    // 状态监听器接口如下
    PlaybackEvents.StateListener streamStateListener;

    /**
     * Receives onBufferProgress on the UI thread with the status bitrate divided by 1024 and by 8,
     * and with 0 on IOERROR, DISCONNECTED and a restart.
     */
    PlaybackEvents.BufferListener networkSpeedListener;

    // 配置
    protected MediaStreamingManager streamingManager;
    /**
     * cameraSetting, microphoneSetting and streamingProfile are all null until startCapture builds
     * them. The beauty setters check cameraSetting for null for this reason.
     */
    protected CameraStreamingSetting cameraSetting;
    protected MicrophoneStreamingSetting microphoneSetting;
    protected StreamingProfile streamingProfile;
    // 当前镜头 索引
    private int cameraIndex;
    /**
     * Looked up lazily and only once, the first time initFocusIndicator finds it null.
     */
    private RotateLayout focusIndicatorLayout;

    /**
     * Serialises manager calls on the main thread. Message 0 starts streaming, 1 stops it, 2
     * applies zoomValue, 3 mutes when arg1 is 1, and 4 toggles the beauty filter. Any other code
     * is logged as invalid.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 0:
                    // startStreaming runs on a new thread so the main looper is not held while the
                    // stream connects. Its result is only logged.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            boolean res = streamingManager.startStreaming();
                            Logger.info("StreamView", "res:" + res);
                        }
                    }).start();

                    break;
                case 1:

                    streamingManager.stopStreaming();

                    break;
                case 2:
                    streamingManager.setZoomValue(zoomValue);
                    break;
                case 3:
                    streamingManager.mute(msg.arg1 == 1 ? true : false);
                    break;
                case 4:
                    // Flips the flag on each message. Because startCapture leaves the flag true,
                    // the first message 4 after it selects VIDEO_FILTER_NONE.
                    beautyFilterEnabled = !beautyFilterEnabled;
                    streamingManager.setVideoFilterType(beautyFilterEnabled ? CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY : CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE);
                    break;
                default:
                    Logger.error("StreamView", "Invalid message");
                    break;
            }
        }
    };

    /**
     * 构造函数
     *
     * @param context 上下文
     * @see #StreamView(Context, AttributeSet)
     */
    public StreamView(Context context) {
        // Only delegates to the superclass. Streaming setup waits for startCapture.
        super(context);
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs   属性集合
     */
    public StreamView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes config and layout from the host only when the Context implements StreamInfoProvider
     * and its getUrl matches the fixed string. Otherwise streamConfig, the layout and drawingView
     * stay unset, and startCapture depends on all three.
     */
    private void initFromHost() {
        Context initContext = getContext();

        if (initContext instanceof StreamInfoProvider) {
            StreamInfoProvider initData = (StreamInfoProvider) initContext;
            if (initData.getUrl().equals("qiniu")) {
                streamConfig = initData.getConfig();
                // Inflating with attachToRoot true adds the children to this view, so the
                // findViewById calls that follow and those in startCapture can find them.
                LayoutInflater.from(initContext).inflate(R.layout.pl_libstreamer_stremview, this, true);
                drawingView = (DrawingView) findViewById(R.id.drawingview);
            }
        }
    }

    /**
     * 初始化推流配置并准备摄像头预览
     */
    @Override
    public void startCapture() {
        Logger.debug("StreamView", "onCreate");

        initFromHost();

        //初始化音频配置
        StreamingProfile.AudioProfile aProfile = new StreamingProfile.AudioProfile(44100, 96 * 1024);
        //初始化视频配置
        StreamingProfile.VideoProfile vProfile = new StreamingProfile.VideoProfile(30, 1000 * 1024, 48);
        //复合配置
        StreamingProfile.AVProfile avProfile = new StreamingProfile.AVProfile(vProfile, aProfile);

        // hwCodec is derived from streamConfig.audioEnabled. True selects the hardware codec and
        // turns built-in beauty off. False selects the software codec and turns built-in beauty
        // on.
        boolean hwCodec = streamConfig != null && streamConfig.audioEnabled;
        builtInBeauty = !hwCodec;

        // The AVProfile set here (30 fps, 1000 * 1024, interval 48) is only the initial one.
        // startPush replaces it using the fps and bitrate fields.
        streamingProfile = new StreamingProfile();
        streamingProfile.setVideoQuality(22)
                .setAudioQuality(11)
                .setEncodingSizeLevel(1)
                .setEncoderRCMode(StreamingProfile.EncoderRCModes.QUALITY_PRIORITY)
                .setAVProfile(avProfile)
                .setDnsManager(null)
                .setStreamStatusConfig(new StreamingProfile.StreamStatusConfig(1))
                .setSendingBufferProfile(new StreamingProfile.SendingBufferProfile(0.2f, 0.8f, 3.0f, 20 * 1000));

        //初始化串流管理器相关配置
        boolean initFrontMirror = !streamConfig.mirrored;
        // The facing comes from frontCamera. Its ordinal is kept in cameraIndex so that
        // CameraSwitcher can step to the next camera from there.
        CameraStreamingSetting.CAMERA_FACING_ID cameraFacingId = frontCamera ? CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT : CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
        cameraIndex = cameraFacingId.ordinal();
        //摄像头设置
        cameraSetting = new CameraStreamingSetting();
        // Front mirroring is the inverse of streamConfig.mirrored. The beauty filter is selected
        // only in built-in mode. The initial FaceBeautySetting values are later replaced by the
        // cached levels in onSurfaceChanged.
        cameraSetting.setContinuousFocusModeEnabled(false)
                .setRecordingHint(false).setCameraFacingId(cameraFacingId)
                .setBuiltInFaceBeautyEnabled(builtInBeauty)
                .setResetTouchFocusDelayInMs(3000).setFrontCameraMirror(initFrontMirror)
                .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.MEDIUM)
                .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9)
                .setFaceBeautySetting(new CameraStreamingSetting.FaceBeautySetting(1.0f, 1.0f, 0.8f))
                .setVideoFilter(builtInBeauty ? CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY : CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE);
        // Set true even when VIDEO_FILTER_NONE was chosen above. In that case the first toggle
        // message also lands on NONE.
        beautyFilterEnabled = true;
        //音频设置
        microphoneSetting = new MicrophoneStreamingSetting();
        microphoneSetting.setBluetoothSCOEnabled(true);
        // Comes from the inflated layout, so it is null if initFromHost skipped inflation.
        previewView = (CameraPreviewFrameView) findViewById(R.id.cameraPreview_surfaceView);
        previewView.setListener(this);
        streamingManager = new MediaStreamingManager(getContext(), previewView, hwCodec ? AVCodecType.HW_VIDEO_WITH_HW_AUDIO_CODEC : AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC);

        // A watermark is built only when streamConfig.hwEncode is true. Otherwise prepare receives
        // null for it.
        WatermarkSetting watermarksetting = null;
        if (streamConfig.hwEncode) {
            watermarksetting = new WatermarkSetting(getContext());
            watermarksetting.setResourceId(R.drawable.pl_libstreamer_watermark8)
                    .setSize(WatermarkSetting.WATERMARK_SIZE.SMALL)
                    .setInJustDecodeBoundsEnabled(false)
                    .setCustomPosition(0.034f, 0.12f);
        }


        // The listeners are set before prepare, so state changes raised from prepare onward reach
        // onStateChanged.
        streamingManager.setStreamingStateListener(this);
        streamingManager.setSurfaceTextureCallback(this);
        streamingManager.setStreamingSessionListener(this);
        streamingManager.setStreamStatusCallback(this);
        streamingManager.setStreamingPreviewCallback(this);
        streamingManager.setAudioSourceCallback(this);
        streamingManager.setNativeLoggingEnabled(false);

        // Must follow the construction of streamingManager, because initFocusIndicator registers
        // the indicator views with it.
        initFocusIndicator();
        streamingManager.prepare(cameraSetting, null, watermarksetting, streamingProfile);
        Sticker2 sticker = getSticker();
        // The sticker is initialised only in Sticker2 mode, matching the other sticker calls that
        // are gated on !builtInBeauty.
        if (sticker != null && !builtInBeauty) {
            sticker.init();
        }
        // Starts inactive. Only pauseCapture sets active, and READY starts a push again only when
        // active and streamRequested are both true.
        active = false;
    }

    @Override
    public void pauseCapture() {
        // Sets active to true, so a later READY state calls startPush again if a push is still
        // requested.
        active = true;
    }

    /**
     * 开启预览
     */
    @Override
    public void resumeCapture() {
        // The manager resumes in both beauty modes, but the sticker resumes only in Sticker2 mode.
        streamingManager.resume();
        Sticker2 sticker = getSticker();
        if (sticker != null && !builtInBeauty) {
            sticker.onResume();
        }
    }

    /**
     * 暂停摄像头预览
     */
    @Override
    public void release() {
        // Clearing ready blocks taps and zoom. removeCallbacksAndMessages(null) drops any queued
        // start, stop, zoom or mute message and a pending CameraSwitcher before the manager
        // pauses.
        active = false;
        ready = false;
        handler.removeCallbacksAndMessages(null);
        streamingManager.pause();
        Sticker2 sticker = getSticker();
        if (sticker != null && !builtInBeauty) {
            sticker.onPause();
        }
    }

    /**
     * 内部释放源
     */
    @Override
    public void switchCamera() {
        // All listeners are detached first, so no state, surface or status callback reaches this
        // view while the manager shuts down.
        streamingManager.setStreamingStateListener(null);
        streamingManager.setSurfaceTextureCallback(null);
        streamingManager.setStreamingSessionListener(null);
        streamingManager.setStreamStatusCallback(null);
        streamingManager.setStreamingPreviewCallback(null);
        streamingManager.setAudioSourceCallback(null);
        stopPush();
        // stopPush has just queued message 1 with a 50 ms delay. That message is removed and
        // stopStreaming is called directly, so the stop happens before destroy and the handler
        // never reaches a destroyed manager.
        handler.removeMessages(1);
        streamingManager.stopStreaming();
        streamingManager.destroy();
        // The sticker is shut down in both beauty modes. After this, streamingManager can only be
        // used again through a new startCapture.
        Sticker2 sticker = getSticker();
        if (sticker != null) {
            sticker.shutdown();
        }
    }

    /**
     * 开始推流
     */
    @Override
    public void startPush() {
        // streamConfig.port is used here as a multiplier for the key-frame interval in frames.
        int gop = streamConfig.port;
        // With fps 15, bitrate 1228800 and port 2, this builds VideoProfile(15, 1228800, 30).
        StreamingProfile.VideoProfile vProfile = new StreamingProfile.VideoProfile(fps, bitrate, fps * gop);
        StreamingProfile.AudioProfile aProfile = new StreamingProfile.AudioProfile(44100, 96 * 1024);
        StreamingProfile.AVProfile avProfile = new StreamingProfile.AVProfile(vProfile, aProfile);

        streamingProfile.setFpsControllerEnable(true);

        // setPublishUrl is the first call in the chain. If it throws, the error is logged and
        // streaming is not requested.
        try {
            streamingProfile
                    .setPublishUrl(pushUrl)
                    .setAVProfile(avProfile)
                    .setPreferredVideoEncodingSize(encodingWidth, encodingHeight);
        } catch (URISyntaxException e) {
            Logger.error("StreamView", "Invalid push url:" + e.getMessage());
            return;
        }

        // Recorded before scheduling so that a later READY with active set calls startPush again.
        streamRequested = true;
        streamingManager.setStreamingProfile(streamingProfile);
        // Clearing all pending work first means a queued stop, zoom, mute or camera switch is also
        // dropped. Message 0 then runs after 50 ms.
        handler.removeCallbacksAndMessages(null);
        handler.sendMessageDelayed(handler.obtainMessage(0), 50);
    }

    /**
     * 停止推流
     */
    @Override
    public void stopPush() {
        // Clearing the request keeps READY from starting the push again.
        streamRequested = false;
        // As in startPush, all pending work is dropped first, so a start queued less than 50 ms
        // ago never runs.
        handler.removeCallbacksAndMessages(null);
        handler.sendMessageDelayed(handler.obtainMessage(1), 50);
    }

    @Override
    public void startEncoding() {
        // Acts as a debounce. Each call cancels a pending CameraSwitcher and schedules it 200 ms
        // later, so rapid calls cause one switch. Calls made while a switch is in progress are
        // ignored.
        if (!cameraSwitching) {
            handler.removeCallbacks(cameraSwitcher);
            handler.postDelayed(cameraSwitcher, 200);
        }
    }

    /**
     * 静音回调
     *
     * @param mute
     */
    @Override
    public void setMuted(boolean mute) {
        // If a mute message is still queued, this call is dropped, so the value already queued
        // wins.
        if (!handler.hasMessages(3)) {
            Message msg = new Message();
            msg.what = 3;
            msg.arg1 = mute ? 1 : 0;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void stopEncoding() {
        // Runs turnLightOn on a new thread so the main thread does not wait on the camera.
        new Thread(new Runnable() {
            @Override
            public void run() {
                streamingManager.turnLightOn();
            }
        }).start();
    }

    @Override
    public void enableBeauty() {
        // Runs turnLightOff on a new thread, in the same way as stopEncoding.
        new Thread(new Runnable() {
            @Override
            public void run() {
                streamingManager.turnLightOff();
            }
        }).start();
    }

    @Override
    public void setFps(int fps) {
        // Takes effect only at the next startPush, which builds a new VideoProfile. Setting fps
        // alone does not change a running stream.
        this.fps = fps;
    }

    @Override
    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    @Override
    public void setEncodingSize(int width, int height) {
        // Reorders the two sides by the streamConfig.videoEnabled flag. For 1280x720, true gives
        // width 720 and height 1280, and false gives 1280x720.
        int max = Math.max(width, height);
        int min = Math.min(width, height);

        if (streamConfig.videoEnabled) {
            encodingWidth = min;
            encodingHeight = max;
        } else {
            encodingWidth = max;
            encodingHeight = min;
        }
    }

    /**
     * 设置推流地址
     *
     * @param url 地址
     */
    @Override
    public void setPushUrl(String url) {
        pushUrl = url;
    }

    /**
     * Always caches the level. In built-in mode it edits the FaceBeautySetting and pushes it to
     * the manager, but only once cameraSetting exists. In Sticker2 mode it goes to the sticker.
     */
    @Override
    public void setBeautyWhite(float val) {
        whitenLevel = val;
        if (builtInBeauty) {
            if (cameraSetting != null) {
                CameraStreamingSetting.FaceBeautySetting fbSetting = cameraSetting.getFaceBeautySetting();
                fbSetting.whiten = val;
                streamingManager.updateFaceBeautySetting(fbSetting);
            }
        } else {
            Sticker2 sticker = getSticker();
            if (sticker != null) {
                sticker.setWhiten(val);
            }
        }

    }

    @Override
    public void setBeautyRed(float val) {
        reddenLevel = val;
        if (builtInBeauty) {
            if (cameraSetting != null) {
                CameraStreamingSetting.FaceBeautySetting fbSetting = cameraSetting.getFaceBeautySetting();
                fbSetting.redden = val;
                streamingManager.updateFaceBeautySetting(fbSetting);
            }
        } else {
            Sticker2 sticker = getSticker();
            if (sticker != null) {
                sticker.setRedden(val);
            }
        }
    }

    @Override
    public void setBeautySmooth(float val) {
        smoothLevel = val;
        if (builtInBeauty) {
            if (cameraSetting != null) {
                CameraStreamingSetting.FaceBeautySetting fbSetting = cameraSetting.getFaceBeautySetting();
                // Smoothing maps to beautyLevel in the built-in setting.
                fbSetting.beautyLevel = val;
                streamingManager.updateFaceBeautySetting(fbSetting);
            }
        } else {
            Sticker2 sticker = getSticker();
            if (sticker != null) {
                sticker.setSmooth(val);
            }
        }
    }

    @Override
    public void setBeautyLargeEye(float val) {
        largeEyeLevel = val;
        if (builtInBeauty) {
            if (cameraSetting != null) {
                CameraStreamingSetting.FaceBeautySetting fbSetting = cameraSetting.getFaceBeautySetting();
                // In built-in mode, large eye, shrink face and shrink jaw all write beautyLevel as
                // well, so the last of these calls, or smooth, decides the value.
                fbSetting.beautyLevel = val;
                streamingManager.updateFaceBeautySetting(fbSetting);
            }
        } else {
            Sticker2 sticker = getSticker();
            if (sticker != null) {
                sticker.setEnlargeEye(val);
            }
        }
    }

    @Override
    public void setBeautyShrinkFace(float val) {
        shrinkFaceLevel = val;
        if (builtInBeauty) {
            if (cameraSetting != null) {
                CameraStreamingSetting.FaceBeautySetting fbSetting = cameraSetting.getFaceBeautySetting();
                fbSetting.beautyLevel = val;
                streamingManager.updateFaceBeautySetting(fbSetting);
            }
        } else {
            Sticker2 sticker = getSticker();
            if (sticker != null) {
                sticker.setShrinkFace(val);
            }
        }
    }

    @Override
    public void setBeautyShrinkJaw(float val) {
        shrinkJawLevel = val;
        if (builtInBeauty) {
            if (cameraSetting != null) {
                CameraStreamingSetting.FaceBeautySetting fbSetting = cameraSetting.getFaceBeautySetting();
                fbSetting.beautyLevel = val;
                streamingManager.updateFaceBeautySetting(fbSetting);
            }
        } else {
            Sticker2 sticker = getSticker();
            if (sticker != null) {
                sticker.setShrinkJaw(val);
            }
        }
    }

    @Override
    public void setEncodingMirror(boolean mirror) {
        // Both the encoder and the sticker receive the inverted flag: passing true turns encoding
        // mirroring off.
        streamingManager.setEncodingMirror(!mirror);
        Sticker2 sticker = getSticker();
        if (sticker != null) {
            sticker.setMirrorHorizontal(!mirror);
        }
    }

    @Override
    public void setPreviewMirror(boolean mirror) {
        // Assigns only builtInBeauty, which changes the path later beauty setters and surface
        // callbacks take. startCapture overwrites it, so it matters only when called afterwards.
        builtInBeauty = mirror;
    }

    @Override
    public void setStreamStateListener(PlaybackEvents.StateListener listener) {
        streamStateListener = listener;
    }

    @Override
    public void setStreamNetworkSpeedListener(PlaybackEvents.BufferListener listener) {
        networkSpeedListener = listener;
    }

    @Override
    public boolean onRecordAudioFailedHandled(int err) {
        // Returns false, reporting the audio failure as not handled here.
        return false;
    }

    @Override
    public boolean onRestartStreamingHandled(int err) {
        Logger.info("StreamView", "onRestartStreamingHandled");

        // The speed shown to the host is reset to 0 on the UI thread. startStreaming is then
        // called directly on the callback's thread, and its result is returned.
        post(new Runnable() {
            @Override
            public void run() {
                if (networkSpeedListener != null) {
                    networkSpeedListener.onBufferProgress(0);
                }
            }
        });

        return streamingManager.startStreaming();
    }

    @Override
    public Camera.Size onPreviewSizeSelected(List<Camera.Size> list) {
        // Picks the first size in list order that covers both encoding dimensions, and falls back
        // to the last entry otherwise. For [640x480, 1280x720, 1920x1080] and a 720x1280 target,
        // no entry has height 1280 or more, so 1920x1080 is chosen. A null or empty list returns
        // null.
        Camera.Size size = null;

        if (list != null) {
            for (Camera.Size s : list) {
                if (s.width >= encodingWidth && s.height >= encodingHeight) {
                    size = s;
                    break;
                }
            }

            if (size == null && list.size() > 0) {
                size = list.get(list.size() - 1);
            }
        }

        Sticker2 sticker = getSticker();
        // Only Sticker2 mode needs the chosen preview size, and only when a size was found.
        if (sticker != null && !builtInBeauty) {
            if (size != null) {
                sticker.setPreviewSize(size.width, size.height);
            }
        }

        return size;
    }


    @Override
    public int onPreviewFpsSelected(List<int[]> list) {
        return -1;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        Logger.info("StreamView", "onSingleTapUp X:" + event.getX() + ",Y:" + event.getY());

        // Ignored before READY. initFocusIndicator runs before doSingleTapUp so the indicator is
        // registered before focus is requested.
        if (ready) {
            initFocusIndicator();
            streamingManager.doSingleTapUp((int) event.getX(), (int) event.getY());
            return true;
        }
        return false;
    }

    @Override
    public boolean onZoomOngoing(ScaleGestureDetector detector) {
        if (ready && streamingManager.isZoomSupported()) {
            // Example: maxZoom 60, currentZoom 10, scale 1.5 gives 10 + 60 * 0.3 * 0.5 = 19, under
            // the cap of 30. Scale 0.2 gives 10 - 14.4, cast to -4 and raised to 0.
            int maxval = (int) (maxZoom * MAX_ZOOM_FACTOR);
            zoomValue = (int) (currentZoom + maxZoom * ZOOM_FACTOR * (detector.getScaleFactor() - 1));
            zoomValue = Math.min(zoomValue, maxval);
            zoomValue = Math.max(0, zoomValue);
            // At most one zoom message is pending. Since it reads zoomValue on delivery about 33
            // ms later, the newest value is applied and older steps are skipped.
            if (!handler.hasMessages(2)) {
                handler.sendMessageDelayed(handler.obtainMessage(2), 33);
            }
            drawingView.setHaveTouch(true, zoomValue);
            drawingView.invalidate();
            Logger.debug("StreamView", "zoom ongoing, scale: " + zoomValue + ",factor:" + detector.getScaleFactor() + ",maxZoom:" + maxZoom);
        }

        // Always returns false, whether or not zoom was applied.
        return false;
    }

    @Override
    public boolean onZoomBegin(ScaleGestureDetector detector) {
        if (ready && streamingManager.isZoomSupported()) {
            // Captures the manager's zoom as the base for this gesture. Returning true in every
            // case lets the gesture continue even when zoom is unsupported.
            currentZoom = streamingManager.getZoom();
            drawingView.setHaveTouch(true, 1.0f);
            drawingView.invalidate();
        }

        return true;
    }

    @Override
    public void onZoomEnd(ScaleGestureDetector detector) {
        // Hides the zoom overlay regardless of ready, since onZoomBegin may have shown it.
        drawingView.setHaveTouch(false, 1.0f);
        drawingView.invalidate();
    }

    @Override
    public boolean onPreviewFrame(byte[] data, int width, int height, int rotation, int format, long timestamp) {
        // Ignores the frame data and returns true for each frame.
        return true;
    }


    @Override
    public void onSurfaceCreated() {
        Logger.info("StreamView", "onSurfaceCreated");
        Sticker2 sticker = getSticker();
        // Surface creation, change and destruction reach the sticker only in Sticker2 mode.
        if (sticker != null && !builtInBeauty) {
            sticker.onSurfaceCreated();
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        Logger.info("StreamView", "onSurfaceChanged width:" + width + ",height:" + height);
        Sticker2 sticker = getSticker();
        if (sticker != null && !builtInBeauty) {
            sticker.onSurfaceChanged(width, height);
        }

        // In built-in mode, the cached white, red and smooth levels are applied again once the
        // surface exists. Smooth is applied last, so it sets beautyLevel.
        if (builtInBeauty) {
            setBeautyWhite(whitenLevel);
            setBeautyRed(reddenLevel);
            setBeautySmooth(smoothLevel);
        }
    }

    @Override
    public void onSurfaceDestroyed() {
        Logger.info("StreamView", "onSurfaceDestroyed");
        Sticker2 sticker = getSticker();
        if (sticker != null && !builtInBeauty) {
            sticker.release();
        }
    }

    @Override
    public int onDrawFrame(int texId, int texWidth, int texHeight, float[] transformMatrix) {
        Sticker2 sticker = getSticker();
        // In Sticker2 mode the sticker draws the camera texture and returns the texture id to
        // encode, using the requested camera id. Otherwise the camera texture passes through
        // unchanged.
        if (sticker != null && !builtInBeauty) {
            return sticker.drawFrame(texId, texWidth, texHeight, transformMatrix, cameraSetting.getReqCameraId());
        } else {
            return texId;
        }
    }

    @Override
    public void onAudioSourceAvailable(ByteBuffer byteBuffer, int size, long tsInNanoTime, boolean eof) {
    }

    @Override
    public void notifyStreamStatusChanged(final StreamingProfile.StreamStatus streamStatus) {
        // Posted to the UI thread. The bitrate is divided by 1024 and then by 8: a totalAVBitrate
        // of 1228800 reports 150.
        post(new Runnable() {
            @Override
            public void run() {
                if (networkSpeedListener != null) {
                    networkSpeedListener.onBufferProgress(streamStatus.totalAVBitrate / 1024 / 8);
                }
            }
        });
    }

    private void setTorchEnabled(final boolean enabled) {
        post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Needs streamingManager and the inflated layout. After the first successful lookup, later
     * calls do nothing.
     */
    protected void initFocusIndicator() {
        if (focusIndicatorLayout == null) {
            focusIndicatorLayout = (RotateLayout) findViewById(R.id.focus_indicator_rotate_layout);
            streamingManager.setFocusAreaIndicator(focusIndicatorLayout, focusIndicatorLayout.findViewById(R.id.focus_indicator));
        }
    }

    // 收到串流状态回调，相关callback 如下
    @Override
    public void onStateChanged(StreamingState streamingState, Object extra) {
        Logger.info("StreamView", "StreamingState streamingState:" + streamingState + ",extra:" + extra);
        // Stored so CameraSwitcher can check whether the manager has reached READY.
        this.streamingState = streamingState;
        Sticker2 sticker = getSticker();
        switch (streamingState) {
            // 准备中
            case PREPARING:
                Logger.debug("StreamView", "onStateChanged:PREPARING");
                break;
            // 就绪
            case READY:
                Logger.debug("StreamView", "onStateChanged:READY");
                // READY enables taps and zoom, reads maxZoom, and tells the host onStart. It calls
                // startPush again only when pauseCapture set active and a push is still requested.
                ready = true;
                maxZoom = streamingManager.getMaxZoom();
                if (streamStateListener != null) {
                    streamStateListener.onStart();
                }
                if (active && streamRequested) {
                    startPush();
                }
                break;
            // 连接中
            case CONNECTING:
                Logger.debug("StreamView", "onStateChanged:CONNECTING");
                break;
            case STREAMING:
                Logger.debug("StreamView", "onStateChanged:STREAMING");
                if (sticker != null) {
                    sticker.onCameraSwitched(false);
                }
                break;
            // 关闭中
            case SHUTDOWN:
                Logger.debug("StreamView", "onStateChanged:SHUTDOWN");
                // Runs only when restartPending is set. The flag is cleared first, so startPush
                // runs once for each request.
                if (restartPending) {
                    restartPending = false;
                    startPush();
                }
                break;
            // I/O错误
            case IOERROR:
                Logger.debug("StreamView", "onStateChanged:IOERROR");
                // IOERROR and DISCONNECTED are handled alike: the host gets onPause, and the speed
                // is reset to 0 on the UI thread.
                if (streamStateListener != null) {
                    streamStateListener.onPause();
                }

                post(new Runnable() {
                    @Override
                    public void run() {
                        if (networkSpeedListener != null) {
                            networkSpeedListener.onBufferProgress(0);
                        }
                    }
                });
                break;
            // 未知
            case UNKNOWN:
                Logger.debug("StreamView", "onStateChanged:UNKNOWN");

                break;

            // 发送buffer 为空
            case SENDING_BUFFER_EMPTY:
                Logger.debug("StreamView", "onStateChanged:SENDING_BUFFER_EMPTY");
                break;
            // 发送buffer 已满
            case SENDING_BUFFER_FULL:
                Logger.debug("StreamView", "onStateChanged:SENDING_BUFFER_FULL");
                break;
            // 音频录制失败
            case AUDIO_RECORDING_FAIL:
                Logger.debug("StreamView", "onStateChanged:AUDIO_RECORDING_FAIL");
                break;
            // 打开摄像头失败
            case OPEN_CAMERA_FAIL:
                Logger.error("StreamView", "onStateChanged:AUDIO_RECORDING_FAIL id:" + extra);
                break;

            case DISCONNECTED:
                Logger.debug("StreamView", "onStateChanged:DISCONNECTED");
                if (streamStateListener != null) {
                    streamStateListener.onPause();
                }

                post(new Runnable() {
                    @Override
                    public void run() {
                        if (networkSpeedListener != null) {
                            networkSpeedListener.onBufferProgress(0);
                        }
                    }
                });
                break;
            // 无效的串流地址
            case INVALID_STREAMING_URL:
                Logger.error("StreamView", "Invalid streaming url:" + extra);
                break;
            case UNAUTHORIZED_STREAMING_URL:
                Logger.error("StreamView", "Unauthorized streaming url:" + extra);
                break;

            // Clearing cameraSwitching here lets startEncoding schedule another switch.
            case CAMERA_SWITCHED:
                Logger.debug("StreamView", "onStateChanged:CAMERA_SWITCHED");
                if (extra != null) {
                    Logger.info("StreamView", "current camera id:" + (Integer) extra);
                }
                Logger.info("StreamView", "camera switched");
                // Clearing the switching flag here lets startEncoding schedule a switch again.
                cameraSwitching = false;
                if (sticker != null) {
                    sticker.onCameraSwitched(false);
                }

                // The extra is treated as the current camera id and passed to the host's onError
                // on the UI thread. A null extra is logged but not forwarded.
                final Integer currentCamId = (Integer) extra;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (streamStateListener != null && currentCamId != null) {
                            streamStateListener.onError(currentCamId);
                        }
                    }
                });
                break;

            case TORCH_INFO:
                Logger.debug("StreamView", "onStateChanged:TORCH_INFO");

                if (extra != null) {
                    // The extra is read as a Boolean for torch support and passed to
                    // onReadyChanged on the UI thread.
                    final boolean isSupportedTorch = (Boolean) extra;
                    Logger.info("StreamView", "isSupportedTorch=" + isSupportedTorch);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (streamStateListener != null) {
                                streamStateListener.onReadyChanged(isSupportedTorch);
                            }
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected boolean canAddOverlay(View view, ViewGroup panel) {
        MediaStreamingManager mgr = streamingManager;
        boolean result = false;

        // Adds the overlay only when both the manager and the view exist, attaching it to the
        // panel when one is given. Auto refresh follows isReady() at the time of the add. Returns
        // true only when added.
        if (mgr != null && view != null) {
            mgr.setAutoRefreshOverlay(isReady());
            if (panel != null) {
                mgr.addOverlay(view, panel);
            } else {
                mgr.addOverlay(view);
            }
            result = true;
        }
        return result;
    }

    @Override
    protected boolean canRemoveOverlay(View view) {
        MediaStreamingManager mgr = streamingManager;
        boolean result = false;

        if (mgr != null && view != null) {
            mgr.removeOverlay(view);
            // This check follows removeOverlay. Once no attached overlays remain, auto refresh is
            // turned off.
            if (getAllAttachedOverlayViews().isEmpty()) {
                mgr.setAutoRefreshOverlay(false);
            }
            result = true;
        }

        return result;
    }

    @Override
    public void refreshOverlayView(View view, boolean willOverlayRenderOnce) {
        MediaStreamingManager mgr = streamingManager;

        // Does nothing before startCapture or for a null view.
        if (mgr != null && view != null) {
            mgr.refreshOverlay(view, willOverlayRenderOnce);
        }
    }

    /**
     * Returns null until startCapture has looked up the preview view.
     */
    public CameraPreviewFrameView getCameraPreviewFrameView() {
        return previewView;
    }

    @Override
    public void setUseFrontCamera(boolean useFrontCamera) {
        frontCamera = useFrontCamera;
    }

    // 摄像头的切换
    private class CameraSwitcher implements Runnable {
        @Override
        public void run() {
            Logger.debug("StreamView", "enter switcher........................... ready: " + ready + " state: " + String.valueOf(streamingState));
            // Runs on the main thread through the handler. It acts only when the current state's
            // ordinal is at or after READY in the StreamingState enum.
            if (streamingState.ordinal() >= StreamingState.READY.ordinal()) {
                try {
                    // Steps through the cameras modulo their count: with two cameras, index 0
                    // becomes 1 and 1 becomes 0. A count of 0 makes the modulo throw, and that
                    // exception is logged and the switch is abandoned.
                    cameraIndex = (cameraIndex + 1) % CameraStreamingSetting.getNumberOfCameras();
                } catch (Exception e) {
                    Logger.error("StreamView", e.getMessage());
                    return;
                }

                CameraStreamingSetting.CAMERA_FACING_ID facingId;
                // Maps the index back to a facing by ordinal. Any index that is neither the back
                // nor the front ordinal is treated as the third camera.
                if (cameraIndex == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK.ordinal()) {
                    facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
                } else if (cameraIndex == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT.ordinal()) {
                    facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
                } else {
                    facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD;
                }

                Logger.info("StreamView", "switchCamera:" + facingId);
                // This flag is cleared by the CAMERA_SWITCHED state, or at once if the switch call
                // fails. While it is set, startEncoding schedules no further switch.
                cameraSwitching = true;
                // On success, onSurfaceDestroyed is queued on the preview's render thread, and in
                // Sticker2 mode the sticker also switches. On failure the flag is cleared at once
                // so a later startEncoding can try again.
                if (streamingManager.switchCamera(facingId)) {
                    // 切换成功,销毁GLSurface
                    previewView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            onSurfaceDestroyed();
                        }
                    });

                    final Sticker2 sticker = getSticker();
                    if (sticker != null && !builtInBeauty) {
                        sticker.switchCamera();
                    }
                } else {
                    cameraSwitching = false;
                }
            }
        }
    }
}
