/*
 * Captures a screenshot by combining the player's current video frame with a snapshot of a view,
 * then saves it, has it scanned and offers it for sharing. capture takes both bitmaps on the
 * caller's thread and hands them to a CaptureThread, which reads and writes the package-private
 * resultBitmap, targetView and callback fields. The merge puts the view snapshot in the
 * bottom-right corner of the frame, and buildSavePath supplies a file name based on the current
 * second.
 */
package tv.panda.hudong.xingyan.liveroom.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import tv.danmaku.ijk.media.player.widget.media.IRenderView;
import tv.danmaku.ijk.media.player.widget.media.IjkVideoView;
import tv.danmaku.ijk.media.player.widget.media.TextureRenderView;
import tv.panda.hudong.xingyan.liveroom.dialog.ScreenShotShareDialog;

public class ScreenShotUtil2 {
    private IjkVideoView videoView;
    private String savePath;
    private final String logTag = "ScreenShotUtil";
    private Activity activity;
    View targetView;
    private Bitmap flameBitmap;
    private String shareText;
    private String shareTitle;

    /**
     * Set to the raw frame in capture and replaced by the merged image on the worker thread; save
     * and share both read it.
     */
    Bitmap resultBitmap;

    public ScreenShotUtil2(IjkVideoView videoView, Activity activity, View targetView,
                           String shareTitle, String shareText) {
        this.videoView = videoView;
        this.activity = activity;
        this.targetView = targetView;
        this.shareTitle = shareTitle;
        this.shareText = shareText;
        loadFlame(activity.getApplicationContext());
    }

    /**
     * Decodes the asset image into flameBitmap using RGB_565, two bytes per pixel with no alpha;
     * any open or decode error leaves it null, and finally closes the stream either way.
     */
    public void loadFlame(Context context) {
        AssetManager am;
        InputStream is = null;
        if ((am = context.getResources().getAssets()) != null) {
            Bitmap bitmap = null;
            try {
                is = am.open("comboflame/" + 50 + ".png");
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inPreferredConfig = Bitmap.Config.RGB_565;
                bitmap = BitmapFactory.decodeStream(is, null, opt);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (is != null)
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
            flameBitmap = bitmap;
        }
    }

    public interface SaveCallback {
        public void onSaved();
    }

    /**
     * Optional; CaptureThread calls onSaved from its worker thread, not the UI thread, after
     * saving and scanning.
     */
    SaveCallback callback;

    public void setCallback(SaveCallback callback) {
        this.callback = callback;
    }

    public void capture(String savePath) {
        this.savePath = savePath;
        Bitmap viewCache = drawViewCache(targetView);
        Bitmap videoFrame = getVideoFrame();
        // Without a texture-based render view there is no frame, so a blank transparent bitmap the
        // size of the view snapshot is used, and the saved image shows only the view.
        if (videoFrame == null) {
            videoFrame = Bitmap.createBitmap(viewCache.getWidth(), viewCache.getHeight(), Bitmap.Config.ARGB_8888);
        }

        resultBitmap = videoFrame;
        CaptureThread captureThread = new CaptureThread(this, videoFrame, viewCache, savePath);
        captureThread.start();

    }

    void share(Bitmap bitmap) {
        ScreenShotShareDialog mShareDialog = new ScreenShotShareDialog(activity, bitmap, shareTitle, shareText);
        mShareDialog.show();
    }

    /**
     * Skips an empty path or a null bitmap; otherwise writes JPEG at quality 80, overwriting any
     * existing file, and only logs failures.
     */
    void saveBitmap(final String savePath, Bitmap bitmap) {
        if (TextUtils.isEmpty(savePath) || bitmap == null)
            return;
        try {
            File file = new File(savePath);
            file.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            Log.i(logTag, "保存失败");
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private Bitmap drawViewCache(View view) {
        view.setDrawingCacheEnabled(true);
        Bitmap mBitmap = view.getDrawingCache();
        return mBitmap;
    }

    /**
     * Only a TextureRenderView can hand back its current frame; a null player, a null render view
     * or any other render view type yields null.
     */
    public Bitmap getVideoFrame() {
        IjkVideoView realVideoView1 = videoView;
        if (realVideoView1 != null) {
            IRenderView renderView1 = realVideoView1.getRenderView();
            if (renderView1 != null) {
                if (renderView1 instanceof TextureRenderView) {
                    Bitmap bitmap = ((TextureRenderView) renderView1).getBitmap();
                    return bitmap;
                }
            }
        }
        return null;
    }

    public static String buildSavePath() {
        // Builds a path in a fixed subdirectory of external storage, creating the directories if
        // missing, and names the file by whole seconds: 12345678 ms gives 12345.jpg, so two
        // captures in the same second share a name.
        String path = Environment.getExternalStorageDirectory().getPath();
        path += "/panda/xingyan";
        File dirPath = new File(path);
        if (!dirPath.exists()) {
            //目录不存在
            dirPath.mkdirs();
        }

        return dirPath.getAbsolutePath() + "/" + System.currentTimeMillis() / 1000 + ".jpg";
    }

    Bitmap mergeWatermark(Bitmap bitmap, Bitmap watermarkBitmap) {
        // Canvas needs a mutable bitmap, so an immutable frame is first copied to a mutable
        // ARGB_8888 bitmap.
        if (!bitmap.isMutable()) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        Paint paint = new Paint();
        Canvas canvas = new Canvas(bitmap);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Aligns the watermark's bottom-right corner with the frame's. Example: a 1080x600 view on
        // a 1920x1080 frame is drawn at (840, 480), and a view of equal size lands at (0, 0).
        canvas.drawBitmap(watermarkBitmap, width - watermarkBitmap.getWidth(), height - watermarkBitmap.getHeight(), paint);

        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();

        // The watermark, here the view's drawing cache, is recycled after drawing, so it cannot be
        // drawn again.
        if (!watermarkBitmap.isRecycled()) {
            watermarkBitmap.recycle();
        }

        return bitmap;
    }

    final void scanMedia(String filePath) {
        Context context = activity.getApplicationContext();
        // Asks the media scanner to index the file as image/jpeg; the scan runs asynchronously
        // with no completion listener.
        MediaScannerConnection.scanFile(context, new String[]{filePath}, new String[]{"image/jpeg"}, null);

    }
}
