/*
 * Stand-in for the Qiniu PLDroid streaming SDK (not served by any registry): camera settings of a stream.
 */
package com.qiniu.pili.droid.streaming;

import android.hardware.Camera;

public class CameraStreamingSetting {
    public enum CAMERA_FACING_ID { CAMERA_FACING_BACK, CAMERA_FACING_FRONT, CAMERA_FACING_3RD }

    public enum PREVIEW_SIZE_LEVEL { SMALL, MEDIUM, LARGE }

    public enum PREVIEW_SIZE_RATIO { RATIO_4_3, RATIO_16_9 }

    public enum VIDEO_FILTER_TYPE { VIDEO_FILTER_NONE, VIDEO_FILTER_BEAUTY }

    public static class FaceBeautySetting {
        public float beautyLevel;
        public float whiten;
        public float redden;

        public FaceBeautySetting(float beautyLevel, float whiten, float redden) {
            this.beautyLevel = beautyLevel;
            this.whiten = whiten;
            this.redden = redden;
        }
    }

    private CAMERA_FACING_ID facingId = CAMERA_FACING_ID.CAMERA_FACING_BACK;
    private boolean continuousFocus;
    private boolean recordingHint;
    private boolean builtInFaceBeauty;
    private boolean frontCameraMirror;
    private int resetTouchFocusDelayInMs;
    private String focusMode;
    private PREVIEW_SIZE_LEVEL sizeLevel = PREVIEW_SIZE_LEVEL.MEDIUM;
    private PREVIEW_SIZE_RATIO sizeRatio = PREVIEW_SIZE_RATIO.RATIO_16_9;
    private FaceBeautySetting faceBeautySetting = new FaceBeautySetting(0, 0, 0);
    private VIDEO_FILTER_TYPE videoFilter = VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE;

    /** The cameras the device has (none where the system reports none). */
    public static int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    public CameraStreamingSetting setCameraFacingId(CAMERA_FACING_ID id) {
        facingId = id;
        return this;
    }

    public int getReqCameraId() {
        return facingId.ordinal();
    }

    public CameraStreamingSetting setContinuousFocusModeEnabled(boolean enabled) {
        continuousFocus = enabled;
        return this;
    }

    public CameraStreamingSetting setRecordingHint(boolean hint) {
        recordingHint = hint;
        return this;
    }

    public CameraStreamingSetting setBuiltInFaceBeautyEnabled(boolean enabled) {
        builtInFaceBeauty = enabled;
        return this;
    }

    public CameraStreamingSetting setFrontCameraMirror(boolean mirror) {
        frontCameraMirror = mirror;
        return this;
    }

    public CameraStreamingSetting setResetTouchFocusDelayInMs(int delay) {
        resetTouchFocusDelayInMs = delay;
        return this;
    }

    public CameraStreamingSetting setFocusMode(String mode) {
        focusMode = mode;
        return this;
    }

    public CameraStreamingSetting setCameraPrvSizeLevel(PREVIEW_SIZE_LEVEL level) {
        sizeLevel = level;
        return this;
    }

    public CameraStreamingSetting setCameraPrvSizeRatio(PREVIEW_SIZE_RATIO ratio) {
        sizeRatio = ratio;
        return this;
    }

    public CameraStreamingSetting setFaceBeautySetting(FaceBeautySetting setting) {
        faceBeautySetting = setting;
        return this;
    }

    public FaceBeautySetting getFaceBeautySetting() {
        return faceBeautySetting;
    }

    public CameraStreamingSetting setVideoFilter(VIDEO_FILTER_TYPE type) {
        videoFilter = type;
        return this;
    }
}
