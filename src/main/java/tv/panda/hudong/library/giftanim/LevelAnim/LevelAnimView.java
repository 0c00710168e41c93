/*
 * Plays a sequence of image files as a frame animation on a transparent TextureView, drawing on a
 * background HandlerThread. The render thread exists only between onSurfaceTextureAvailable and
 * onSurfaceTextureDestroyed; startAnim posts a RenderRunnable to it, and any request outside that
 * window is dropped. Each runnable decodes one file per frame, scales it to fit the view and posts
 * it, holding the SYN_TAG lock for each frame. Surface teardown takes the same lock, so it waits
 * for a frame in progress. One looper runs all posts, so animations queued back to back play one
 * after another.
 */
package tv.panda.hudong.library.giftanim.LevelAnim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.TextureView;

import java.io.File;
import java.lang.ref.SoftReference;

public class LevelAnimView extends TextureView implements TextureView.SurfaceTextureListener {

    private static final String TAG = "LevelAnimView";
    /**
     * A string literal, so this one lock object is shared by every LevelAnimView in the process.
     */
    private static final String SYN_TAG = "SYN_TAG";
    private HandlerThread renderThread;
    private Handler renderHandler;

    public LevelAnimView(@NonNull Context context) {
        this(context, null);
    }

    public LevelAnimView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LevelAnimView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Non-opaque so that a cleared canvas lets the content underneath show through.
        setOpaque(false);
        setSurfaceTextureListener(this);
    }

    public void startAnim(File[] files) {
        // The boolean result is ignored; with no render thread the frames are simply not played.
        runOnRenderThread(new RenderRunnable(this, files));
    }

    private void startRenderThread() {
        // Guarded by this, the same lock runOnRenderThread uses to read renderHandler.
        synchronized (this) {
            renderThread = new HandlerThread("encoder");
            renderThread.start();
            renderHandler = new Handler(renderThread.getLooper());
        }
    }

    private void stopRenderThread() {
        synchronized (this) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                renderThread.quitSafely();
            } else {
                renderThread.quit();
            }
            // Once the handler is cleared, later runOnRenderThread calls return false instead of
            // posting.
            renderHandler = null;
        }
    }

    private boolean runOnRenderThread(Runnable r) {
        synchronized (this) {
            if (renderHandler != null) {
                renderHandler.post(r);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        startRenderThread();
        // Clears the new surface to transparent before any frame is drawn.
        Canvas canvas = lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // After stopping the looper, entering and leaving the empty SYN_TAG block waits for a
        // render thread that is mid-frame to post that frame; returning true lets the TextureView
        // release the surface.
        stopRenderThread();
        synchronized (SYN_TAG) {
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    private static class RenderRunnable implements Runnable {
        private int index;
        private File[] files;
        private Paint paint;
        private Matrix matrix;
        /**
         * Soft reference, so a queued runnable does not by itself keep the view alive; run returns
         * at once if it has been cleared.
         */
        private SoftReference<TextureView> textureViewSoftReference;

        public RenderRunnable(TextureView textureView, File[] files) {
            this.textureViewSoftReference = new SoftReference<TextureView>(textureView);
            this.files = files;
            index = 0;
            paint = new Paint();
        }

        @Override
        public void run() {
            TextureView textureView = textureViewSoftReference.get();
            if (textureView == null) {
                return;
            }
            int count = files.length;
            // Each pass locks the canvas, clears it, draws the file's bitmap if it decodes, and
            // posts it, all inside the shared lock.
            while (index < count) {
                long beginTime = System.currentTimeMillis();
                synchronized (SYN_TAG) {
                    Canvas canvas = textureView.lockCanvas();
                    if(canvas == null){
                        // A null canvas, as when the surface is gone, ends the whole animation
                        // rather than skipping one frame.
                        return;
                    }
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                    Bitmap bitmap = getBitmapByFile(files[index]);
                    if (bitmap != null) {
                        drawBitmap(canvas, bitmap);
                    }

                    textureView.unlockCanvasAndPost(canvas);
                }

                index++;

                // Pads each frame to 40 ms, which is 25 frames per second: a frame that took 15 ms
                // sleeps 25 ms, and one that took 40 ms or more does not sleep.
                long currentTime = System.currentTimeMillis();
                long runTime = currentTime - beginTime;
                //保持每秒25帧
                if (runTime < 40) {
                    try {
                        Thread.sleep(40 - runTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        private Bitmap getBitmapByFile(File file) {
            if (file == null) {
                return null;
            }
            Bitmap bp = null;
            BitmapFactory.Options o = new BitmapFactory.Options();
            // RGB_565 takes 2 bytes per pixel and has no alpha channel; decodeFile returns null
            // for an unreadable file, leaving that frame cleared.
            o.inPreferredConfig = Bitmap.Config.RGB_565;
            bp = BitmapFactory.decodeFile(file.getAbsolutePath(), o);
            return bp;
        }

        private void drawBitmap(Canvas canvas, Bitmap bitmap) {
            if (canvas == null || bitmap == null) {
                return;
            }

            // The matrix is built from the first bitmap drawn and the view size at that moment,
            // then reused for every later frame of this runnable.
            if (matrix == null) {
                matrix = getMatrix(bitmap);
            }

            canvas.drawBitmap(bitmap, matrix, paint);
        }

        /**
         * Scales the frame to fit inside the view and centres it: a 400x400 frame in an 800x400
         * view compares ratios 1 and 2, so scale = 400/400 = 1, dx = 400, dy = 0, and the shift is
         * (200, 0). If the view is gone, the identity matrix is returned.
         */
        private Matrix getMatrix(Bitmap bitmap) {
            TextureView textureView = textureViewSoftReference.get();
            Matrix matrix = new Matrix();
            if (textureView != null) {
                int viewWidth = textureView.getWidth();
                int imgWidth = bitmap.getWidth();
                int viewHeight = textureView.getHeight();
                int imgHeight = bitmap.getHeight();

                float scale;
                float imgScale = (float) imgWidth / (float) imgHeight;
                float viewScale = (float) viewWidth / (float) viewHeight;
                if (imgScale > viewScale) {
                    scale = (float) viewWidth / (float) imgWidth;
                } else {
                    scale = (float) viewHeight / (float) imgHeight;
                }

                // dx and dy are truncated to int and halved by integer division, so centring can
                // be off by a pixel.
                int dx = (int) (viewWidth - imgWidth * scale);
                int dy = (int) (viewHeight - imgHeight * scale);
                matrix.postScale(scale, scale);
                matrix.postTranslate(dx / 2, dy / 2);
            }

            return matrix;
        }
    }
}
