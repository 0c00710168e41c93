/*
 * Stand-in for the Qiniu PLDroid streaming SDK (not served by any registry). It has no camera, encoder or network
 * sender: it keeps the settings and listeners the code gives it and reports the states a stream goes
 * through (prepare: PREPARING, READY; startStreaming with a publish URL: CONNECTING, STREAMING;
 * stopStreaming: SHUTDOWN; a missing URL: INVALID_STREAMING_URL), sending no frame anywhere. It renders the
 * preview view, as the SDK does, but with no camera draws nothing into it (its GL thread runs the events that
 * callers queue on the view, and tells the surface's creation and size to the surface callback). Zoom and
 * torch answer as a device without them; a camera switch turns to the asked camera where the device lists
 * it and reports CAMERA_SWITCHED with that camera's id.
 */
package com.qiniu.pili.droid.streaming;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MediaStreamingManager {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final AVCodecType codecType;

    private StreamingStateChangedListener stateListener;
    private SurfaceTextureCallback surfaceTextureCallback;
    private StreamingSessionListener sessionListener;
    private StreamingPreviewCallback previewCallback;
    private StreamStatusCallback streamStatusCallback;
    private AudioSourceCallback audioSourceCallback;

    private CameraStreamingSetting cameraSetting;
    private StreamingProfile profile;
    private boolean prepared;
    private boolean streaming;
    private boolean muted;
    private boolean encodingMirror;

    public MediaStreamingManager(Context context, GLSurfaceView previewView, AVCodecType codecType) {
        this.context = context;
        this.codecType = codecType;
        if (previewView != null) {
            previewView.setEGLContextClientVersion(2);
            previewView.setRenderer(new GLSurfaceView.Renderer() {
                @Override
                public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                    if (surfaceTextureCallback != null) {
                        surfaceTextureCallback.onSurfaceCreated();
                    }
                }

                @Override
                public void onSurfaceChanged(GL10 gl, int width, int height) {
                    if (surfaceTextureCallback != null) {
                        surfaceTextureCallback.onSurfaceChanged(width, height);
                    }
                }

                @Override
                public void onDrawFrame(GL10 gl) {
                }
            });
        }
    }

    private void report(StreamingState state) {
        report(state, null);
    }

    private void report(final StreamingState state, final Object extra) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) {
                    stateListener.onStateChanged(state, extra);
                }
            }
        });
    }

    public void setStreamingStateListener(StreamingStateChangedListener listener) {
        stateListener = listener;
    }

    public void setSurfaceTextureCallback(SurfaceTextureCallback callback) {
        surfaceTextureCallback = callback;
    }

    public void setStreamingSessionListener(StreamingSessionListener listener) {
        sessionListener = listener;
    }

    public void setStreamingPreviewCallback(StreamingPreviewCallback callback) {
        previewCallback = callback;
    }

    public void setStreamStatusCallback(StreamStatusCallback callback) {
        streamStatusCallback = callback;
    }

    public void setAudioSourceCallback(AudioSourceCallback callback) {
        audioSourceCallback = callback;
    }

    public void setNativeLoggingEnabled(boolean enabled) {
    }

    public boolean prepare(CameraStreamingSetting cameraSetting, MicrophoneStreamingSetting microphoneSetting,
            WatermarkSetting watermarkSetting, StreamingProfile profile) {
        this.cameraSetting = cameraSetting;
        this.profile = profile;
        return true;
    }

    public boolean resume() {
        if (!prepared) {
            prepared = true;
            report(StreamingState.PREPARING);
            report(StreamingState.READY);
        }
        return true;
    }

    public void pause() {
        if (streaming) {
            stopStreaming();
        }
        prepared = false;
    }

    public void destroy() {
        pause();
        stateListener = null;
    }

    public void setStreamingProfile(StreamingProfile profile) {
        this.profile = profile;
    }

    public boolean startStreaming() {
        if (!prepared) {
            return false;
        }
        if (profile == null || profile.getPublishUrl() == null) {
            report(StreamingState.INVALID_STREAMING_URL);
            return false;
        }
        streaming = true;
        report(StreamingState.CONNECTING);
        report(StreamingState.STREAMING);
        return true;
    }

    public boolean stopStreaming() {
        if (!streaming) {
            return false;
        }
        streaming = false;
        report(StreamingState.SHUTDOWN);
        return true;
    }

    public void mute(boolean mute) {
        muted = mute;
    }

    public void setEncodingMirror(boolean mirror) {
        encodingMirror = mirror;
    }

    public void setVideoFilterType(CameraStreamingSetting.VIDEO_FILTER_TYPE type) {
        if (cameraSetting != null) {
            cameraSetting.setVideoFilter(type);
        }
    }

    public void updateFaceBeautySetting(CameraStreamingSetting.FaceBeautySetting setting) {
        if (cameraSetting != null) {
            cameraSetting.setFaceBeautySetting(setting);
        }
    }

    public boolean isZoomSupported() {
        return false;
    }

    public int getZoom() {
        return 0;
    }

    public int getMaxZoom() {
        return 0;
    }

    public void setZoomValue(int zoom) {
    }

    public boolean turnLightOn() {
        return false;
    }

    public boolean turnLightOff() {
        return false;
    }

    public boolean switchCamera(CameraStreamingSetting.CAMERA_FACING_ID facingId) {
        if (cameraSetting == null || facingId.ordinal() >= CameraStreamingSetting.getNumberOfCameras()) {
            return false;
        }
        cameraSetting.setCameraFacingId(facingId);
        report(StreamingState.CAMERA_SWITCHED, cameraSetting.getReqCameraId());
        return true;
    }

    // Views drawn over the stream: kept in a list; with no encoder nothing is composited.
    private final java.util.List<View> overlays = new java.util.ArrayList<>();
    private boolean autoRefreshOverlay;

    public void setAutoRefreshOverlay(boolean autoRefresh) {
        autoRefreshOverlay = autoRefresh;
    }

    public void addOverlay(View overlay) {
        if (!overlays.contains(overlay)) {
            overlays.add(overlay);
        }
    }

    public void addOverlay(View overlay, ViewGroup parent) {
        addOverlay(overlay);
    }

    public void removeOverlay(View overlay) {
        overlays.remove(overlay);
    }

    public void refreshOverlay(View overlay, boolean once) {
    }

    public void doSingleTapUp(int x, int y) {
    }

    public void setFocusAreaIndicator(ViewGroup focusLayout, View indicator) {
    }
}
