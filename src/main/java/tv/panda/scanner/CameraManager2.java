package tv.panda.scanner;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.util.List;

/**
 * The back camera for the code scanner (android.hardware.Camera). Sizes and the framing rect are
 * in landscape terms, the camera's own: x runs along the long side of the screen.
 */
@SuppressWarnings("deprecation")
public class CameraManager2 {
    private final Context context;
    private final boolean portrait;
    private Camera camera;
    private Point screenResolution;
    private Point cameraResolution;
    private Rect framingRect;
    private boolean torchOn;
    private boolean torchOnBeforeClose;

    public CameraManager2(Context context, boolean portrait) {
        this.context = context;
        this.portrait = portrait;
    }

    /**
     * Opens the camera onto the surface; isOpen() tells whether it worked.
     */
    public void openDriver(SurfaceHolder holder, int surfaceWidth, int surfaceHeight) {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            if (camera == null) {
                return;
            }
            camera.setPreviewDisplay(holder);
            if (portrait) {
                camera.setDisplayOrientation(90);
            }
            screenResolution = new Point(Math.max(surfaceWidth, surfaceHeight), Math.min(surfaceWidth, surfaceHeight));
            // a rect taken before, from the display, gives way to the surface's
            framingRect = null;
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = bestPreviewSize(parameters.getSupportedPreviewSizes());
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
                camera.setParameters(parameters);
            }
            Camera.Size preview = camera.getParameters().getPreviewSize();
            cameraResolution = new Point(preview.width, preview.height);
        } catch (Exception e) {
            closeDriver();
        }
    }

    private Camera.Size bestPreviewSize(List<Camera.Size> sizes) {
        if (sizes == null || screenResolution == null) {
            return null;
        }
        Camera.Size best = null;
        long bestDiff = Long.MAX_VALUE;
        for (Camera.Size size : sizes) {
            long diff = Math.abs((long) size.width * screenResolution.y - (long) size.height * screenResolution.x)
                    + Math.abs(size.width - screenResolution.x);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = size;
            }
        }
        return best;
    }

    public boolean isOpen() {
        return camera != null;
    }

    public void closeDriver() {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException e) {
                // not previewing
            }
            camera.release();
            camera = null;
            torchOnBeforeClose = torchOn;
            torchOn = false;
        }
    }

    public void startPreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /**
     * Sets the torch again as it was, after the camera was opened anew.
     */
    public void restoreCameraState(Context context) {
        if (torchOnBeforeClose) {
            setTorch(true);
        }
    }

    public void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (camera != null) {
            camera.setOneShotPreviewCallback(callback);
        }
    }

    public void requestAutoFocus(Handler handler, Integer message) {
        if (camera == null) {
            return;
        }
        try {
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    // the next request comes from the scanner's own loop
                }
            });
        } catch (RuntimeException e) {
            // focusing is not supported or the preview stopped
        }
    }

    public boolean isTorchOn() {
        return torchOn;
    }

    public boolean enableTorch() {
        return setTorch(true);
    }

    public boolean disableTorch() {
        return setTorch(false);
    }

    private boolean setTorch(boolean on) {
        if (camera == null) {
            return false;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
            if (modes == null || !modes.contains(mode)) {
                return false;
            }
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
            torchOn = on;
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public Point getCameraResolution() {
        return cameraResolution;
    }

    /**
     * A centred square of five eighths of the screen's short side, in screen pixels.
     */
    public Rect getFramingRect() {
        if (framingRect == null) {
            Point screen = screenResolution;
            if (screen == null) {
                android.util.DisplayMetrics dm = context.getResources().getDisplayMetrics();
                screen = new Point(Math.max(dm.widthPixels, dm.heightPixels), Math.min(dm.widthPixels, dm.heightPixels));
            }
            int side = screen.y * 5 / 8;
            int left = (screen.x - side) / 2;
            int top = (screen.y - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /**
     * The framing rect in the preview frame's pixels.
     */
    public Rect getFramingRectInPreview() {
        Rect rect = new Rect(getFramingRect());
        if (cameraResolution == null || screenResolution == null) {
            return rect;
        }
        rect.left = rect.left * cameraResolution.x / screenResolution.x;
        rect.right = rect.right * cameraResolution.x / screenResolution.x;
        rect.top = rect.top * cameraResolution.y / screenResolution.y;
        rect.bottom = rect.bottom * cameraResolution.y / screenResolution.y;
        return rect;
    }
}
