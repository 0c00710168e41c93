/*
 * Opens the legacy Android camera with the requested facing and configures it all in the
 * constructor. It picks the supported preview size and fps range nearest the request, and enables
 * video stabilization and continuous-video focus where supported. It then reads back the size and
 * frame rate the camera actually accepted, and computes the preview rotation once from the sensor
 * orientation and the display rotation. startCamera attaches a SurfaceTexture and starts preview;
 * release stops preview and frees the camera.
 */
package tv.panda.xingyan.lib.rtc.gpuimage;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

public class GPUImageCamera {
    private static final String TAG = "VideoCamera";

    public enum Facing {
        FRONT,
        BACK
    }

    private final int mDeviceId;
    private final int mWidth;
    private final int mHeight;
    private final int mFrameRate;
    private final int mRotation;
    private final Facing mFacing;
    private final Camera mCamera;

    public GPUImageCamera(Context context, int width, int height, int frameRate, Facing facing) {
        // When no camera has the requested facing, getDeviceId gives 0, so a different camera can
        // open while mFacing still reports the request.
        if (facing == Facing.BACK) {
            mDeviceId = this.getDeviceId(Camera.CameraInfo.CAMERA_FACING_BACK);
            mFacing = Facing.BACK;
        } else {
            mDeviceId = this.getDeviceId(Camera.CameraInfo.CAMERA_FACING_FRONT);
            mFacing = Facing.FRONT;
        }

        mCamera = Camera.open(mDeviceId);
        Camera.Parameters params = mCamera.getParameters();
        List<String> focusModes = params.getSupportedFocusModes();
        // These helpers only change params; nothing reaches the camera until setParameters below.
        this.setPreviewSize(params, width, height);
        this.setPreviewFpsRange(params, frameRate);
        if (params.isVideoStabilizationSupported()) {
            params.setVideoStabilization(true);
        }
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        mCamera.setParameters(params);
        mRotation = this.getCameraRotation(context);
        // Width, height and frame rate are read back from the camera after setParameters, so they
        // reflect what it accepted rather than the arguments.
        mWidth = mCamera.getParameters().getPreviewSize().width;
        mHeight = mCamera.getParameters().getPreviewSize().height;
        mFrameRate = mCamera.getParameters().getPreviewFrameRate();
        Log.e(TAG, "preview size: " + mWidth + "x" + mHeight);
        Log.e(TAG, "preview frame rate: " + mFrameRate);
        Log.e(TAG, "rotation: " + mRotation);
    }

    public void release() {
        this.stopCamera();
        mCamera.release();
    }

    public void startCamera(SurfaceTexture texture) throws IOException {
        // The texture has to be set before startPreview so frames have a target.
        mCamera.setPreviewTexture(texture);
        mCamera.startPreview();
    }

    public void stopCamera() {
        mCamera.stopPreview();
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getFrameRate() {
        return mFrameRate;
    }

    public int getRotation() {
        return mRotation;
    }

    public Facing getCameraFacing() {
        return mFacing;
    }

    public Camera getCamera() {
        return mCamera;
    }

    /**
     * The display rotation is first turned into degrees, with unknown values treated as 0.
     */
    private int getCameraRotation(Context context) {
        int rotation;
        switch (((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                rotation = 0;
                break;
            case Surface.ROTATION_90:
                rotation = 90;
                break;
            case Surface.ROTATION_180:
                rotation = 180;
                break;
            case Surface.ROTATION_270:
                rotation = 270;
                break;
            default:
                rotation = 0;
                break;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mDeviceId, info);
        // A front camera adds the display angle and a back camera subtracts it; the +360 keeps the
        // result non-negative. For example, front sensor 270 at display 90 gives 0, and back
        // sensor 90 at display 90 gives 0.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (info.orientation + rotation) % 360;
        } else {
            return (info.orientation - rotation + 360) % 360;
        }
    }

    /**
     * Returns the first camera index with the given facing, or 0 if none matches.
     */
    private int getDeviceId(int facing) {
        int cameras = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < cameras; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return 0;
    }

    private void setPreviewFpsRange(Camera.Parameters params, int frameRate) {
        // Ranges are in frames per second ×1000, so 30 becomes 30000.
        frameRate *= 1000;
        List<int[]> ranges = params.getSupportedPreviewFpsRange();
        // The score is the distance of both range ends from the target. For a target of 30000,
        // [15000,30000] scores 15000 and [30000,30000] scores 0. The strict < keeps the earlier of
        // two equal scores.
        int target = Math.abs(ranges.get(0)[0] - frameRate) + Math.abs(ranges.get(0)[1] - frameRate);
        int[] bestRange = ranges.get(0);
        for (int[] range : ranges) {
            Log.e(TAG, "Supported fps range: " + range[0] + "->" + range[1]);
            int curr = Math.abs(range[0] - frameRate) + Math.abs(range[1] - frameRate);
            if (curr < target) {
                target = curr;
                bestRange = range;
            }
        }
        params.setPreviewFpsRange(bestRange[0], bestRange[1]);
    }

    private void setPreviewSize(Camera.Parameters params, int width, int height) {
        List<Camera.Size> sizes = params.getSupportedPreviewSizes();
        Camera.Size bestSizeFallback = sizes.get(0);
        int targetWidth = Integer.MAX_VALUE;
        // Ratios are rounded to one decimal, so 1280×720 and 1920×1080 both give 1.8 and count as
        // equal.
        float targetRatio = Math.round((float) width / (float) height * 10f) / 10f;
        for (Camera.Size size : sizes) {
            Log.e(TAG, "Supported preview size: " + size.width + "x" + size.height);
            float ratio = Math.round((float) size.width / (float) size.height * 10f) / 10f;
            // Among sizes with the target ratio, the width nearest the request wins, with the
            // earlier size kept on a tie. If no size matches the ratio, the first supported size
            // is used.
            if (ratio == targetRatio && Math.abs(size.width - width) < targetWidth) {
                bestSizeFallback = size;
                targetWidth = Math.abs(size.width - width);
            }
        }
        params.setPreviewSize(bestSizeFallback.width, bestSizeFallback.height);
    }
}
