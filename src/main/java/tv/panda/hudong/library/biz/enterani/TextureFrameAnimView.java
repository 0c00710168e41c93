/*
 * Plays a list of image files as a frame animation on a transparent TextureView, drawing on a
 * dedicated HandlerThread named "render". setFiles stores the files and a repeat count in the
 * surface listener. startFrameAnim posts one RenderRunnable whose loop decodes, scales and draws a
 * frame about every 100 ms until stopFrameAnim ends it. When the texture is destroyed the runnable
 * is paused and kept, and when a texture becomes available it is posted again and continues from
 * its current index. The runnable's canvasLock makes a file swap or a stop wait for the frame
 * being drawn.
 */
package tv.panda.hudong.library.biz.enterani;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;

import java.io.File;

public class TextureFrameAnimView extends TextureView implements SoftAnimatorListener.TextureFrameAnimator {

    private static final String TAG = "TextureFrameAnimView";

    /**
     * Every RenderRunnable runs on this thread, and its loop occupies the thread for as long as it
     * plays.
     */
    private HandlerThread mHandlerThread;
    private Handler mHandler;

    private CanvasSurfaceTextureListener textureListener;


    public TextureFrameAnimView(Context context) {
        this(context, null);
    }

    public TextureFrameAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextureFrameAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Each frame is first cleared to transparent, so a non-opaque view lets the content behind
        // it show through the cleared pixels.
        setOpaque(false);

        textureListener = new CanvasSurfaceTextureListener();

        setSurfaceTextureListener(textureListener);

        // The thread is started at construction, so a start before attach can already be posted;
        // onAttachedToWindow builds a new one only after onDetachedFromWindow has cleared it.
        mHandlerThread = new HandlerThread("render");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread("render");
            mHandlerThread.start();
            mHandler = new Handler(mHandlerThread.getLooper());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // quitSafely (API 18+) lets messages that are already due run first; quit drops everything
        // still queued. onAttachedToWindow creates a new thread when the view is attached
        // again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mHandlerThread.quitSafely();
        } else {
            mHandlerThread.quit();
        }
        mHandlerThread = null;
    }

    /**
     * Can be called before or during playback; during playback the running loop goes back to the
     * first file.
     */
    public void setFiles(File[] files, int repeat) {
        textureListener.setFiles(files, repeat);
    }


    @Override
    public void startFrameAnim() {
        textureListener.startRender();
    }

    @Override
    public void stopFrameAnim() {
        textureListener.stopRender();
    }


    /**
     * Owns the single active RenderRunnable and the last file list, and renderLock guards the
     * runnable reference across start, stop, pause and setFiles.
     */
    private class CanvasSurfaceTextureListener implements SurfaceTextureListener {

        /**
         * Null when stopped; it stays set while paused so that resumeRender can post the same
         * instance with its frame position.
         */
        private RenderRunnable mRenderRunnable;
        private final Object renderLock = new Object();
        private File[] files;
        private int repeat;

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            Log.e(TAG, "onSurfaceTextureAvailable");
            resumeRender();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            Log.e(TAG, "onSurfaceTextureDestroyed");
            pauseRender();
            // Returning true tells the TextureView to release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }

        /**
         * The list is stored for a later startRender and also handed to an existing runnable,
         * which restarts at index 0.
         */
        public void setFiles(File[] files, int repeat) {
            this.files = files;
            this.repeat = repeat;
            synchronized (renderLock) {
                if (mRenderRunnable != null) {
                    mRenderRunnable.setFiles(files, repeat);
                }
            }
        }

        void startRender() {
            synchronized (renderLock) {
                // Only one runnable plays at a time; a second start while one exists only logs.
                if (mRenderRunnable == null) {
                    mRenderRunnable = new RenderRunnable();
                    if (files != null) {
                        mRenderRunnable.setFiles(files, repeat);
                    }
                    mHandler.post(mRenderRunnable);
                } else {
                    Log.e(TAG, "startRender mRenderRunnable is not null");
                }
            }
        }

        /**
         * When paused, resumeRendering re-arms the loop and the post runs run() again, clearing
         * the surface first and keeping currIndex. With no runnable, a one-shot runnable whose
         * loop is disabled only clears the new surface and is not kept, so a later startRender
         * still creates a playing one.
         */
        void resumeRender() {
            if (mRenderRunnable != null) {
                mRenderRunnable.resumeRendering();
                mHandler.post(mRenderRunnable);
            } else {
                //实例化，因为onDraw不执行，索引不会变
                mRenderRunnable = new RenderRunnable(true);
                mHandler.post(mRenderRunnable);
                mRenderRunnable = null;
            }

        }

        /**
         * Ends the loop but keeps the runnable for resumeRender, whereas stopRender drops it so
         * the next start begins at the first file.
         */
        void pauseRender() {
            synchronized (renderLock) {
                if (mRenderRunnable != null) {
                    mRenderRunnable.stopRendering();
                }
            }
        }

        void stopRender() {
            synchronized (renderLock) {
                if (mRenderRunnable != null) {
                    mRenderRunnable.stopRendering();
                    mRenderRunnable = null;
                }
            }
        }


    }

    private class RenderRunnable implements Runnable {

        private final Object canvasLock = new Object();
        /**
         * Written from other threads and read by the loop on every pass, hence volatile.
         */
        private volatile boolean mRunning = true;

        private boolean firstRun;

        private File[] files;
        private int currIndex;
        private int repeat;

        private Matrix matrix;

        public RenderRunnable() {
            Log.e(TAG, "new RenderRunnable()");
        }


        public RenderRunnable(boolean firstRun) {
            this.firstRun = firstRun;
            this.mRunning = false;
        }

        public void setFiles(File[] files, int repeat) {
            synchronized (canvasLock) {
                this.files = files;
                this.repeat = repeat;
                this.currIndex = 0;
            }
        }


        @Override
        public void run() {

            // Clears the new surface once so it shows nothing stale before the first frame is
            // drawn.
            if (firstRun) {
                synchronized (canvasLock) {
                    Canvas canvas = null;
                    try {
                        Rect rect = new Rect(0, 0, getWidth(), getHeight());
                        canvas = lockCanvas(rect);
                        if (canvas != null) {
                            canvas.save();
                            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            canvas.restore();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        unlockCanvasAndPost(canvas);//push surface
                    }
                }
            }

            while (mRunning) {

                long startTime = System.currentTimeMillis();

                // Holding canvasLock for the whole lock, draw and post cycle makes setFiles and
                // stopRendering wait until the current frame is posted.
                synchronized (canvasLock) {

                    Canvas canvas = null;

                    try {

                        Rect rect = new Rect(0, 0, getWidth(), getHeight());

                        canvas = lockCanvas(rect);

                        if (canvas != null) {

                            canvas.save();

                            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                            onDraw(canvas);

                            canvas.restore();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        unlockCanvasAndPost(canvas);//push surface
                    }
                }


                // Pads each pass to at least 100 ms. A 30 ms draw sleeps 70 ms, which gives about
                // 10 frames per second, and a draw longer than 100 ms is followed at once by the
                // next.
                long endTime = System.currentTimeMillis();
                long dis = endTime - startTime;
                if (dis < 100) {
                    try {
                        Thread.sleep(100 - dis);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }

        }


        void resumeRendering() {
            firstRun = true;
            mRunning = true;
            Log.e(TAG, "mRunning: " + mRunning);
        }

        /**
         * Taking canvasLock after clearing the flag makes the caller wait until any frame being
         * drawn has been posted.
         */
        void stopRendering() {
            mRunning = false;
            synchronized (canvasLock) {
                Log.e(TAG, "mRunning: " + mRunning);
            }
        }

        void onDraw(Canvas canvas) {
            if (canvas != null) {
                // The index is advanced after reading it, so the first frame shown after setFiles is
                // files[0].
                Bitmap bmp = getBitmapByIndex(currIndex++);
                if (bmp != null) {
                    drawBitmap(canvas, bmp);
                }
            }
        }

        private void drawBitmap(Canvas canvas, Bitmap bmp) {
            if (canvas != null && bmp != null) {
                // The matrix is computed once from the first drawn bitmap and the view size, then
                // reused, so later frames of another size or a resized view keep the first scale.
                if (matrix == null) {
                    matrix = new Matrix();
                    int canvasWidth = getWidth();
                    int canvasHeight = getHeight();
                    int bmpWidth = bmp.getWidth();
                    int bmpHeight = bmp.getHeight();
                    float scale;
                    // Uses the larger of the two fit scales, so the bitmap covers the whole view,
                    // is centered and has its overflow cropped. For a 1080x1920 view and a 720x720
                    // bitmap, 0.5625 is not greater than 1, so scale is 1920/720 ≈ 2.667, the
                    // width becomes 1920 and the x offset is (1080-1920)/2 = -420.
                    if (canvasWidth / (float) canvasHeight > bmpWidth / (float) bmpHeight) {
                        scale = canvasWidth / (float) bmpWidth;
                    } else {
                        scale = canvasHeight / (float) bmpHeight;
                    }
                    matrix.postScale(scale, scale);
                    matrix.postTranslate((int) (canvasWidth - bmpWidth * scale) / 2, (int) (canvasHeight - bmpHeight * scale) / 2);
                }
                canvas.drawBitmap(bmp, matrix, null);
            }
        }

        private Bitmap getBitmapByIndex(int index) {

            if (files == null || files.length == 0) {
                return null;
            }

            int len = files.length;
            int idx = index % len;
            // Keeps idx within 0..len-1 even for a negative index.
            idx = idx < 0 ? idx + len : idx;

            if (repeat > 0) {// 控制循环播放次数
                // With 4 files and repeat 2, indexes 0..11 draw (count 0..2) and index 12 gives
                // count 3, so nothing more is drawn. The loop keeps running and keeps posting
                // cleared frames. With repeat <= 0 playback never ends.
                int count = index / len;
                if (count > repeat) {
                    return null;
                }
            }

            return getBitmapByFile(files[idx]);
        }

        private Bitmap getBitmapByFile(File file) {
            if (file == null) {
                return null;
            }
            // RGB_565 uses 2 bytes per pixel and has no alpha. A new bitmap is decoded for every
            // frame, and decodeFile gives null for a file it cannot decode, which onDraw simply
            // skips.
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath(), opt);
            return bmp;
        }
    }

}
