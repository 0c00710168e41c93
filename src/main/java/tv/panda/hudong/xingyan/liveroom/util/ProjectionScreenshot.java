/*
 * Takes a full-screen screenshot through the MediaProjection API and offers it for sharing.
 * requestCapture records the display size and density and opens the system capture-permission
 * screen with request code 256, and the host activity must forward its onActivityResult here. On
 * approval a virtual display mirrors the screen into an ImageReader, and a single-thread executor
 * runs captureTask, which saves one frame as JPEG and then, on the UI thread, notifies the
 * callback, shows the share dialog and scans the file.
 */
package tv.panda.hudong.xingyan.liveroom.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaScannerConnection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.panda.hudong.xingyan.liveroom.dialog.ScreenShotShareDialog;

public class ProjectionScreenshot {
    private Activity activity;
    private MediaProjectionManager projectionManager;
    private ImageReader imageReader;
    private MediaProjection projection;
    private VirtualDisplay virtualDisplay;
    private int screenWidth, screenHeight, screenDensity;
    private String savePath;
    private String shareText;
    private String shareTitle;

    private Callback callback;
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public ProjectionScreenshot(String shareTitle, String shareText) {
        this.shareTitle = shareTitle;
        this.shareText = shareText;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void requestCapture(Activity activity, String path) {
        this.activity = activity;
        this.savePath = path;
        projectionManager = (MediaProjectionManager) activity.getApplicationContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        Display defaultDisplay = activity.getWindow().getWindowManager().getDefaultDisplay();
        screenWidth = defaultDisplay.getWidth();
        screenHeight = defaultDisplay.getHeight();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        // The density in dpi, as the virtual display expects.
        screenDensity = displayMetrics.densityDpi;
        Intent captureIntent = new Intent(projectionManager.createScreenCaptureIntent());
        // Request code 256 is the value onActivityResult checks; results with any other code are
        // ignored.
        activity.startActivityForResult(captureIntent, 256);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 256) {
            if (resultCode == Activity.RESULT_OK) {
                // Holds up to two frames of four bytes per pixel at the size read in
                // requestCapture, matching the ARGB_8888 bitmap the frame is copied into.
                imageReader = ImageReader.newInstance(screenWidth, screenHeight, PixelFormat.RGBA_8888, 2);
                projection = projectionManager.getMediaProjection(resultCode, data);
                // Auto-mirror makes the virtual display show the default display's contents,
                // rendered into the reader's surface.
                virtualDisplay = projection.createVirtualDisplay("mediaprojection", screenWidth, screenHeight, screenDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.getSurface(), null, null);
                executor.execute(captureTask);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                if (callback != null) {
                    callback.onCancelled();
                }
            }
        }
    }

    // Polls the mirrored display for up to five seconds until a frame is available
    private Runnable captureTask = new Runnable() {
        @Override
        @TargetApi(Build.VERSION_CODES.KITKAT)
        public void run() {
            long now = System.currentTimeMillis();
            while (System.currentTimeMillis() - now <= 5000) {
                // acquireNextImage returns null until a frame arrives, so the loop spins without
                // sleeping until one does or the time runs out.
                Image image = imageReader.acquireNextImage();
                if (image == null) {
                    continue;
                }
                int width = image.getWidth();
                int height = image.getHeight();
                Image.Plane[] planes = image.getPlanes();
                ByteBuffer buffer = planes[0].getBuffer();
                int pixelStride = planes[0].getPixelStride();
                int rowStride = planes[0].getRowStride();
                // Rows can be wider than the image. Example: width 1080, pixel stride 4 and row
                // stride 4352 give rowPadding 32, so the bitmap is 1088 pixels wide and then
                // cropped back to 1080.
                int rowPadding = rowStride - pixelStride * width;
                final Bitmap bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(buffer);
                final Bitmap cropped = Bitmap.createBitmap(bitmap, 0, 0, width, height);
                image.close();
                // The file is written on this worker thread; only the callback, the dialog and the
                // scan move to the UI thread.
                saveBitmap(savePath, cropped);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onCaptured();
                        }
                        showShareDialog(cropped);
                        MediaScannerConnection.scanFile(activity.getApplicationContext(), new String[]{savePath}, new String[]{"image/jpeg"}, null);
                    }
                });
                break;
            }
            // Runs after a frame is taken or after five seconds without one; on timeout nothing is
            // saved and neither callback method is called.
            virtualDisplay.release();
            projection.stop();
            imageReader.close();
        }
    };


    private void showShareDialog(Bitmap bitmap) {
        ScreenShotShareDialog mShareDialog = new ScreenShotShareDialog(activity, bitmap, shareTitle, shareText);
        mShareDialog.show();
    }

    private void saveBitmap(String savePath, Bitmap bitmap) {
        // An empty path or a null bitmap skips writing without any report.
        if (TextUtils.isEmpty(savePath) || bitmap == null)
            return;
        try {
            File file = new File(savePath);
            // createNewFile only creates a missing file; an existing file is overwritten by the
            // stream.
            file.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // Writes JPEG at quality 80; failures are logged and swallowed, so callers are not
            // told that the save failed.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            Log.i("ScreenShotUtil", "保存失败");
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * onCaptured runs on the UI thread after the file is written; onCancelled runs when the user
     * declines the permission screen.
     */
    public static interface Callback {
        public void onCaptured();

        public void onCancelled();
    }
}
