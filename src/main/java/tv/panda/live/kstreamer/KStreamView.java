/*
 * Streaming view backed by the KSYStreamer camera and encoder kit, implementing the BaseStreamView
 * calls the host makes. startCapture must run first: it inflates the layout, builds the streamer,
 * wires its info, error and log listeners and starts preview; the other overrides forward to that
 * streamer. Events flow back through the two listeners the host registers: connection codes and
 * CPU usage go to the state listener, and once the stream opens a self-repeating runnable reports
 * upload rate to the speed listener each second.
 */
package tv.panda.live.kstreamer;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.ksyun.media.streamer.capture.camera.CameraTouchHelper;
import com.ksyun.media.streamer.capture.camera.ICameraHintView;
import com.ksyun.media.streamer.filter.imgtex.ImgFilterBase;
import com.ksyun.media.streamer.kit.KSYStreamer;
import com.ksyun.media.streamer.kit.StreamerConstants;
import com.ksyun.media.streamer.logstats.StatsLogReport;
import com.ralsavik.paintview.PaintView;

import java.util.List;
import java.util.Map;

import tv.panda.BaseStreamView;
import tv.panda.StreamContracts;
import tv.panda.listener.PlaybackEvents;

public class KStreamView extends BaseStreamView {

    private final String TAG = "KStreamView";
    /**
     * Also the source of StreamInfoProvider data; the host must implement that interface for the
     * layout to be inflated.
     */
    private Context context;

    private GLSurfaceView cameraPreviewView;
    private CameraHintView cameraHintView;
    private KSYStreamer streamer;
    private PaintView paintView;
    private Handler handler;
    private StreamContracts.StreamConfig streamConfig;

    private PlaybackEvents.StateListener streamStateListener;
    private PlaybackEvents.BufferListener networkSpeedListener;

    /**
     * Read only in startCapture, so it must be set before that call.
     */
    private boolean useFrontCamera = false;

    public KStreamView(Context context) {
        super(context);
        setContext(context);
    }

    public KStreamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    private void setContext(Context context){
        this.context=context;
    }

    private void initViews() {
        // Views and streamConfig are set only when the host's url is "ks"; otherwise they all stay
        // null, and the later steps of startCapture depend on them.
        if (context instanceof StreamContracts.StreamInfoProvider) {
            StreamContracts.StreamInfoProvider initData = (StreamContracts.StreamInfoProvider) context;
            if (initData.getUrl().equals("ks")) {
                streamConfig = initData.getConfig();
                LayoutInflater.from(context).inflate(R.layout.pl_libkstreamer_kstreamerview, this, true);
                cameraHintView = (CameraHintView) findViewById(R.id.camera_hint);
                cameraPreviewView = (GLSurfaceView) findViewById(R.id.camera_preview);
                paintView = (PaintView) findViewById(R.id.view_paint);
            }
        }
    }

    @Override
    public void startCapture() {
        initViews();
        handler = new Handler();

        streamer = new KSYStreamer(context);

        streamer.setAudioKBitrate(96 * 1024);
        streamer.setPreviewResolution(3);
        streamer.setCameraCaptureResolution(3);
        streamer.setTargetResolution(3);

        // 编码方式
        streamer.setVideoCodecId(1);
        // The choice follows audioEnabled, and streamConfig is dereferenced here, so initViews
        // must have set it.
        streamer.setEncodeMethod(streamConfig.audioEnabled ? 2 : 3);

        streamer.setDisplayPreview(cameraPreviewView);


        streamer.setEnableRepeatLastFrame(false);
        streamer.setEnableAutoRestart(true, 3000);
        streamer.setCameraFacing(useFrontCamera ? 1 : 0);
        streamer.setFrontCameraMirror(streamConfig.mirrored);
        streamer.setMuteAudio(false);
        streamer.setEnableAudioPreview(false);
        //设置音频编码profile
        streamer.setAudioEncodeProfile(1);

        // With videoEnabled the output keeps 0 degrees, otherwise it is rotated 90;
        // setEncodingSize uses the same flag to pick the order of width and height.
        if (streamConfig != null && streamConfig.videoEnabled)
            streamer.setRotateDegrees(0);
        else
            streamer.setRotateDegrees(90);

        // These three listeners are detached again in switchCamera before the streamer is
        // released.
        streamer.setOnInfoListener(infoListener);
        streamer.setOnErrorListener(errorListener);
        streamer.setOnLogEventListener(logEventListener);
        streamer.getImgTexFilterMgt().setOnErrorListener(new ImgFilterBase.OnErrorListener() {
            @Override
            public void onError(ImgFilterBase filter, int errno) {
            }
        });

        CameraTouchHelper cameraTouchHelper = new CameraTouchHelper();

        // Touches on the preview go to the camera capture for focus and zoom, and the helper
        // reports focus and zoom state to cameraHintView.
        cameraTouchHelper.setCameraCapture(streamer.getCameraCapture());
        cameraTouchHelper.setRefocusDelay(0);

        cameraPreviewView.setOnTouchListener(cameraTouchHelper);
        cameraTouchHelper.setCameraHintView((ICameraHintView) cameraHintView);


        // Installs filter type 20 on the GL render; the setBeauty methods below tune the first
        // filter in this manager's list.
        streamer.getImgTexFilterMgt().setFilter(streamer.getGLRender(), 20);

        streamer.startCameraPreview();
    }

    @Override
    public void pauseCapture() {
    }

    @Override
    public void resumeCapture() {
        // Reattaches the preview surface before restarting preview, switches audio back from the
        // dummy source that release turned on, and clears any focus or zoom hint left on screen.
        streamer.setDisplayPreview(cameraPreviewView);
        streamer.startCameraPreview();
        streamer.onResume();
        streamer.setUseDummyAudioCapture(false);
        cameraHintView.resetState();
    }

    @Override
    public void release() {
        // Pauses and stops preview but keeps the streamer object; audio moves to dummy capture,
        // which resumeCapture undoes.
        streamer.onPause();
        streamer.stopCameraPreview();
        streamer.setUseDummyAudioCapture(true);
    }

    @Override
    public void switchCamera() {
        // Listeners are cleared before release so no callback reaches this view afterwards; the
        // field still holds the released instance.
        streamer.setOnInfoListener(null);
        streamer.setOnErrorListener(null);
        streamer.setOnLogEventListener(null);
        streamer.release();
    }

    @Override
    public void startPush() {
        streamer.startStream();
    }

    @Override
    public void stopPush() {
        streamer.stopStream();
    }

    @Override
    public void startEncoding() {
        // Delegates to the kit's camera switch.
        streamer.switchCamera();

    }

    @Override
    public void setMuted(boolean isMuted) {
        streamer.setMuteAudio(isMuted);
    }

    @Override
    public void stopEncoding() {
        // Turns the torch on; enableBeauty turns it off.
        streamer.toggleTorch(true);

    }

    @Override
    public void enableBeauty() {
        streamer.toggleTorch(false);
    }

    @Override
    public void setEncodingMirror(boolean mirrored) {
        streamer.setFrontCameraMirror(mirrored);
    }

    @Override
    public void setFps(int fps) {
        // Preview and encoder get the same frame rate.
        streamer.setPreviewFps(fps);
        streamer.setTargetFps(fps);
    }

    @Override
    public void setBitrate(int bitrate) {
        // Divides by 1024, then passes three-quarters, the full value and one-quarter; e.g.
        // 2,097,152 gives 2048, so 1536, 2048 and 512.
        int videobitrate = bitrate / 1024;
        streamer.setVideoKBitrate(videobitrate * 3 / 4, videobitrate, videobitrate / 4);
    }

    @Override
    public void setEncodingSize(int width, int height) {

        // Orders the sides so w is the longer; 720x1280 and 1280x720 both give w 1280, h 720, then
        // videoEnabled passes (720, 1280) and otherwise (1280, 720).
        int w = Math.max(width, height);
        int h = Math.min(width, height);
        if (streamConfig.videoEnabled)
            streamer.setTargetResolution(h, w);
        else
            streamer.setTargetResolution(w, h);
    }

    @Override
    public void setPushUrl(String pushurl) {
        streamer.setUrl(pushurl);
    }

    @Override
    public void setBeautyWhite(float val) {
        List<ImgFilterBase> filters = streamer.getImgTexFilterMgt().getFilter();
        // With no filter installed there is nothing to tune; only the first filter is adjusted,
        // and only if it reports support for the ratio.
        if (filters == null || filters.isEmpty()) {
            return;
        }
        ImgFilterBase filter = filters.get(0);
        if (filter.isWhitenRatioSupported()) {
            filter.setWhitenRatio(val);
        }
    }

    @Override
    public void setBeautyRed(float val) {
        // Same guard as setBeautyWhite, applied to the ruddy ratio.
        List<ImgFilterBase> filters = streamer.getImgTexFilterMgt().getFilter();
        if (filters == null || filters.isEmpty()) {
            return;
        }
        ImgFilterBase filter = filters.get(0);
        if (filter.isRuddyRatioSupported()) {
            filter.setRuddyRatio(val);
        }
    }

    @Override
    public void setBeautySmooth(float val) {
        // Same guard again, applied to the grind ratio.
        List<ImgFilterBase> filters = streamer.getImgTexFilterMgt().getFilter();
        if (filters == null || filters.isEmpty()) {
            return;
        }
        ImgFilterBase filter = filters.get(0);
        if (filter.isGrindRatioSupported()) {
            filter.setGrindRatio(val);
        }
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
    public void setUseFrontCamera(boolean useFrontCamera) {
        this.useFrontCamera = useFrontCamera;
    }

    public GLSurfaceView getCameraPreviewFrameView() {
        return cameraPreviewView;
    }

    /**
     * Posted on the open-stream-success event, it then re-posts itself on this view every 1000 ms;
     * it divides the kit's upload kbit rate by 8, e.g. 800 becomes 100, and needs
     * networkSpeedListener to be set.
     */
    Runnable statsRunnable = new Runnable() {
        @Override
        public void run() {
            int netStatBitrate = streamer.getCurrentUploadKBitrate() / 8;
            networkSpeedListener.onBufferProgress(netStatBitrate);
            postDelayed(this, 1000);
        }
    };

    private KSYStreamer.OnInfoListener infoListener = new KSYStreamer.OnInfoListener() {
        @Override
        public void onInfo(int what, int msg1, int msg2) {

            switch (what) {
                // Each handled event maps to a fixed code for the state listener, and other event
                // kinds are ignored; the listener is not null-checked here, so it must be set
                // before streaming starts.
                case StreamerConstants.KSY_STREAMER_OPEN_STREAM_SUCCESS:
                    streamStateListener.onConnectivityChanged(3000, 0);
                    post(statsRunnable);
                    break;
                case StreamerConstants.KSY_STREAMER_FRAME_SEND_SLOW:
                    streamStateListener.onConnectivityChanged(3001, 0);
                    break;
                case StreamerConstants.KSY_STREAMER_EST_BW_RAISE:
                    streamStateListener.onConnectivityChanged(3002, 0);
                    break;
                case StreamerConstants.KSY_STREAMER_EST_BW_DROP:
                    streamStateListener.onConnectivityChanged(3003, 0);
                    break;
            }
        }
    };


    private StatsLogReport.OnLogEventListener logEventListener = new StatsLogReport.OnLogEventListener() {
        @Override
        public void onLogEvent(StringBuilder singleLog, Map<String, String> allLogs) {
            // Log lines are comma-separated with the event name first, e.g. "CPU_USAGE,45" sends
            // code 1016 with 45; a non-integer second field makes parseInt throw.
            String[] strArray = singleLog.toString().split(",");
            if (streamStateListener == null)
                return;
            switch (strArray[0]) {
                case "CPU_USAGE":
                    streamStateListener.onConnectivityChanged(1016, Integer.parseInt(strArray[1]));
                    break;
                default:
                    break;
            }
        }
    };

    private KSYStreamer.OnErrorListener errorListener = new KSYStreamer.OnErrorListener() {
        @Override
        public void onError(int what, int msg1, int msg2) {
        }
    };
}
