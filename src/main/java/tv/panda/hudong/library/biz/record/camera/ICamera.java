package tv.panda.hudong.library.biz.record.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

/**
 * A camera that previews into a SurfaceTexture, whichever camera API runs it.
 */
public interface ICamera {

    void openCamera(SurfaceTexture surfaceTexture, Camera.PreviewCallback previewCallback, float viewRatio);

    void switchCamera(SurfaceTexture surfaceTexture, Camera.PreviewCallback previewCallback, float viewRatio);

    void closeCamera();

    void releaseCameraConfig();

    int getOrientation();

    boolean isFrontCamera();

    int getCameraID();

    void setFPS(int fps);

    Size getPreviewSize();

    void setOnCameraCaptureListener(OnCameraCaptureListener listener);

    interface OnCameraCaptureListener {
        /**
         * The camera is set up: success tells whether it is previewing.
         */
        void onCameraConfigured(boolean success);
    }

    class Size {
        public int width;
        public int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public String toString() {
            return width + "x" + height;
        }
    }
}
