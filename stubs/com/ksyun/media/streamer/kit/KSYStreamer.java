/*
 * Stand-in for the KSYun live streamer SDK (com.ksyun.media.streamer; not served by any registry). It has no camera, encoder or sender: it keeps the settings it is
 * given; startStream with a URL reports KSY_STREAMER_OPEN_STREAM_SUCCESS through the info listener
 * and uploads nothing (0 kbit/s); switching the camera and the torch answer as a device without them.
 */
package com.ksyun.media.streamer.kit;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.ksyun.media.streamer.capture.CameraCapture;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterMgt;
import com.ksyun.media.streamer.logstats.StatsLogReport;
import com.ksyun.media.streamer.util.gles.GLRender;

public class KSYStreamer {
    public interface OnInfoListener {
        void onInfo(int what, int msg1, int msg2);
    }

    public interface OnErrorListener {
        void onError(int what, int msg1, int msg2);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ImgTexFilterMgt filterMgt = new ImgTexFilterMgt();
    private final CameraCapture cameraCapture = new CameraCapture();
    private final GLRender glRender = new GLRender();
    private OnInfoListener infoListener;
    private OnErrorListener errorListener;
    private StatsLogReport.OnLogEventListener logEventListener;
    private String url;
    private boolean streaming;
    private boolean muted;
    private boolean frontCameraMirror;
    private int rotateDegrees;
    private int cameraFacing;
    private float previewFps;
    private float targetFps;
    private int targetWidth;
    private int targetHeight;
    private int videoKBitrate;
    private int audioKBitrate;

    public KSYStreamer(Context context) {
    }

    public void setAudioKBitrate(int kbps) {
        audioKBitrate = kbps;
    }

    public void setVideoKBitrate(int initial, int max, int min) {
        videoKBitrate = initial;
    }

    public void setPreviewResolution(int level) {
    }

    public void setCameraCaptureResolution(int level) {
    }

    public void setTargetResolution(int level) {
    }

    public void setTargetResolution(int width, int height) {
        targetWidth = width;
        targetHeight = height;
    }

    public void setVideoCodecId(int codecId) {
    }

    public void setEncodeMethod(int method) {
    }

    public void setDisplayPreview(GLSurfaceView view) {
    }

    public void setEnableRepeatLastFrame(boolean enable) {
    }

    public void setEnableAutoRestart(boolean enable, int interval) {
    }

    public void setCameraFacing(int facing) {
        cameraFacing = facing;
    }

    public void setFrontCameraMirror(boolean mirror) {
        frontCameraMirror = mirror;
    }

    public void setMuteAudio(boolean mute) {
        muted = mute;
    }

    public void setEnableAudioPreview(boolean enable) {
    }

    public void setAudioEncodeProfile(int profile) {
    }

    public void setRotateDegrees(int degrees) {
        rotateDegrees = degrees;
    }

    public void setPreviewFps(float fps) {
        previewFps = fps;
    }

    public void setTargetFps(float fps) {
        targetFps = fps;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUseDummyAudioCapture(boolean dummy) {
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnLogEventListener(StatsLogReport.OnLogEventListener listener) {
        logEventListener = listener;
    }

    public ImgTexFilterMgt getImgTexFilterMgt() {
        return filterMgt;
    }

    public CameraCapture getCameraCapture() {
        return cameraCapture;
    }

    public GLRender getGLRender() {
        return glRender;
    }

    public void startCameraPreview() {
    }

    public void stopCameraPreview() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public boolean startStream() {
        if (url == null || url.isEmpty() || streaming) {
            return false;
        }
        streaming = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (streaming && infoListener != null) {
                    infoListener.onInfo(StreamerConstants.KSY_STREAMER_OPEN_STREAM_SUCCESS, 0, 0);
                }
            }
        });
        return true;
    }

    public boolean stopStream() {
        boolean was = streaming;
        streaming = false;
        return was;
    }

    public int getCurrentUploadKBitrate() {
        return 0;
    }

    public boolean switchCamera() {
        return false;
    }

    public boolean toggleTorch(boolean open) {
        return false;
    }

    public void release() {
        streaming = false;
        infoListener = null;
        errorListener = null;
        logEventListener = null;
    }
}
