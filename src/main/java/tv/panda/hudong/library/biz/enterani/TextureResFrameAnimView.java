/*
 * Plays a list of drawable resource ids as a frame animation on a transparent TextureView, drawing
 * on a dedicated HandlerThread. setFiles stores the ids and a repeat count in the surface
 * listener. startFrameAnim posts one RenderRunnable whose loop decodes, scales and draws a frame
 * and then waits out animWaitTime, and stopFrameAnim ends that loop. When the texture is destroyed
 * the runnable is paused and kept, and when a texture becomes available it is posted again and
 * continues from its current index. The runnable is a static class that reaches the view only
 * through a SoftReference; every draw, decode and wait re-reads it and gives up once it is empty.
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

import java.lang.ref.SoftReference;

public class TextureResFrameAnimView extends TextureView implements SoftAnimatorListener.TextureFrameAnimator {

    private static final String TAG = "TextureFrameAnimView";

    /**
     * Both fields are nulled on detach, and the listener skips posting while mHandler is null.
     */
    private HandlerThread mHandlerThread;
    private Handler mHandler;

    private CanvasSurfaceTextureListener textureListener;

    /**
     * Per-instance delay between frames, set through setAnimWaitTime.
     */
    private int animWaitTime = 100;


    public TextureResFrameAnimView(Context context) {
        this(context, null);
    }

    public TextureResFrameAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextureResFrameAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sets this instance's delay to 100 ms.
        setAnimWaitTime(100);
        setOpaque(false);
        textureListener = new CanvasSurfaceTextureListener();
        setSurfaceTextureListener(textureListener);
        createRenderThread();
    }

    /**
     * 动画间隔时间,此值越大动画速度越慢，默认100ms
     *
     * @param time 单位ms
     */
    public void setAnimWaitTime(int time) {
        // The render loop reads this after every frame, so a new value applies from the next wait.
        animWaitTime = time;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        createRenderThread();
    }

    private void createRenderThread() {
        // This guard keeps the constructor's thread on the first attach and builds a new one only
        // after onDetachedFromWindow has nulled the fields.
        if (mHandler == null || mHandlerThread == null) {
            mHandlerThread = new HandlerThread("render");
            mHandlerThread.start();
            mHandler = new Handler(mHandlerThread.getLooper());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Nulling both fields lets createRenderThread build a fresh thread on the next attach, and
        // until then startRender and resumeRender post nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mHandlerThread.quitSafely();
        } else {
            mHandlerThread.quit();
        }
        mHandlerThread = null;
        mHandler = null;
    }

    /**
     * The ids are decoded with BitmapFactory.decodeResource against this view's Resources; a
     * repeat of 0 or less loops without end.
     */
    public void setFiles(int[] ids, int repeat) {
        textureListener.setFiles(ids, repeat);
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
     * Owns the single active RenderRunnable and the last id list, and renderLock guards the
     * runnable reference across start, stop, pause and setFiles.
     */
    private class CanvasSurfaceTextureListener implements SurfaceTextureListener {

        /**
         * Null when stopped; it stays set while paused so that resumeRender can post the same
         * instance with its index.
         */
        private RenderRunnable mRenderRunnable;
        private final Object renderLock = new Object();
        private int[] ids;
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
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }

        /**
         * The ids are stored for a later startRender and also handed to an existing runnable,
         * which resets its index.
         */
        public void setFiles(int[] ids, int repeat) {
            this.ids = ids;
            this.repeat = repeat;
            synchronized (renderLock) {
                if (mRenderRunnable != null) {
                    mRenderRunnable.setFiles(ids, repeat);
                }
            }
        }

        void startRender() {
            synchronized (renderLock) {
                if (mRenderRunnable == null) {
                    mRenderRunnable = new RenderRunnable(TextureResFrameAnimView.this);
                    if (ids != null) {
                        mRenderRunnable.setFiles(ids, repeat);
                    }
                    // While detached the new runnable is kept but not posted. A later resumeRender
                    // can post it, but startRender only logs until stopFrameAnim clears it.
                    if (mHandler != null) {
                        mHandler.post(mRenderRunnable);
                    }
                } else {
                    Log.e(TAG, "startRender mRenderRunnable is not null");
                }
            }
        }

        /**
         * When paused, the same runnable is re-armed and posted, clearing the surface and then
         * continuing from its currIndex. With no runnable, a one-shot instance whose loop is
         * disabled only clears the surface and is then dropped.
         */
        void resumeRender() {
            if (mRenderRunnable != null) {
                mRenderRunnable.resumeRendering();
                if (mHandler != null) {
                    mHandler.post(mRenderRunnable);
                }
            } else {
                //实例化，因为onDraw不执行，索引不会变
                mRenderRunnable = new RenderRunnable(TextureResFrameAnimView.this, true);
                if (mHandler != null) {
                    mHandler.post(mRenderRunnable);
                }
                mRenderRunnable = null;
            }

        }

        /**
         * Ends the loop but keeps the runnable for resumeRender, whereas stopRender drops it so
         * the next start is a fresh instance.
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

    /**
     * Being static, it holds no implicit reference to the view; it reaches the view only through
     * softTextureFrameAnimView.
     */
    private static class RenderRunnable implements Runnable {

        private final Object canvasLock = new Object();
        /**
         * Written from other threads and read by the loop on every pass, hence volatile.
         */
        private volatile boolean mRunning = true;

        private boolean firstRun;

        private int[] ids;
        private int currIndex;
        private int repeat;
        private SoftReference<TextureResFrameAnimView> softTextureFrameAnimView;

        private Matrix matrix;


        public RenderRunnable(TextureResFrameAnimView textureFrameAnimView) {
            Log.e(TAG, "new RenderRunnable()");
            softTextureFrameAnimView = new SoftReference<>(textureFrameAnimView);
        }


        public RenderRunnable(TextureResFrameAnimView textureFrameAnimView, boolean firstRun) {
            softTextureFrameAnimView = new SoftReference<>(textureFrameAnimView);
            this.firstRun = firstRun;
            this.mRunning = false;
        }

        /**
         * Resets currIndex to 0. Because onDraw increments before reading, the next frame drawn
         * for a list of more than one id is ids[1], and ids[0] first appears one cycle later.
         */
        public void setFiles(int[] ids, int repeat) {
            this.ids = ids;
            this.repeat = repeat;
            this.currIndex = 0;
        }

        @Override
        public void run() {

            if (firstRun) {
                synchronized (canvasLock) {
                    // If the view is already gone, run returns without clearing or entering the
                    // loop.
                    TextureResFrameAnimView textureFrameAnimView = softTextureFrameAnimView.get();
                    if (textureFrameAnimView == null) {
                        return;
                    }
                    Canvas canvas = null;
                    try {
                        Rect rect = new Rect(0, 0, textureFrameAnimView.getWidth(), textureFrameAnimView.getHeight());
                        canvas = textureFrameAnimView.lockCanvas(rect);
                        if (canvas != null) {
                            canvas.save();
                            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            canvas.restore();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        textureFrameAnimView.unlockCanvasAndPost(canvas);//push surface
                    }
                }
            }

            while (mRunning) {

                long startTime = System.currentTimeMillis();

                // Holding canvasLock for the whole lock, draw and post cycle makes stopRendering
                // wait until the current frame is posted.
                synchronized (canvasLock) {

                    TextureResFrameAnimView textureFrameAnimView = softTextureFrameAnimView.get();
                    if (textureFrameAnimView == null) {
                        break;
                    }

                    Canvas canvas = null;

                    try {

                        Rect rect = new Rect(0, 0, textureFrameAnimView.getWidth(), textureFrameAnimView.getHeight());

                        canvas = textureFrameAnimView.lockCanvas(rect);

                        if (canvas != null) {

                            canvas.save();

                            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                            onDraw(canvas);

                            canvas.restore();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        textureFrameAnimView.unlockCanvasAndPost(canvas);//push surface
                    }
                }


                long endTime = System.currentTimeMillis();
                long dis = endTime - startTime;
                // The view is re-read so the current animWaitTime is used. With 100 ms and a 30 ms
                // draw the thread sleeps 70 ms; after setAnimWaitTime(200) it sleeps 170 ms. The
                // loop ends if the view is gone.
                TextureResFrameAnimView waitView = softTextureFrameAnimView.get();
                if (waitView == null) {
                    break;
                }
                long waitTime = waitView.animWaitTime;
                if (dis < waitTime) {
                    try {
                        Thread.sleep(waitTime - dis);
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

        /**
         * The index is advanced before it is read, so the first value passed on after setFiles is
         * 1.
         */
        void onDraw(Canvas canvas) {
            if (canvas != null) {
                currIndex++;
                Bitmap bmp = getBitmapByIndex(currIndex);
                if (bmp != null) {
                    drawBitmap(canvas, bmp);
                }
            }
        }

        private void drawBitmap(Canvas canvas, Bitmap bmp) {
            if (canvas != null && bmp != null) {

                TextureResFrameAnimView textureFrameAnimView = softTextureFrameAnimView.get();
                if (textureFrameAnimView == null) {
                    return;
                }

                // The matrix is computed once from the first drawn bitmap and the view size, then
                // reused for every later frame.
                if (matrix == null) {
                    matrix = new Matrix();
                    int canvasWidth = textureFrameAnimView.getWidth();

                    int canvasHeight = textureFrameAnimView.getHeight();
                    int bmpWidth = bmp.getWidth();
                    int bmpHeight = bmp.getHeight();
                    float scale;
                    // Uses the larger fit scale to cover and center, cropping the overflow. For a
                    // 1080x1080 view and a 540x960 bitmap, 1 is greater than 0.5625, so scale is
                    // 1080/540 = 2, the height becomes 1920 and the y offset is (1080-1920)/2 =
                    // -420.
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

            if (ids == null || ids.length == 0) {
                return null;
            }

            int len = ids.length;
            int idx = index % len;
            idx = idx < 0 ? idx + len : idx;

            // With 4 ids and repeat 1, indexes 1..7 draw (count 0..1) and index 8 gives count 2,
            // so 7 frames are shown and ids[0] only once. Cleared frames keep being posted
            // afterwards.
            if (repeat > 0) {// 控制循环播放次数
                int count = index / len;
                if (count > repeat) {
                    return null;
                }
            }

            return getBitmapByFile(ids[idx]);
        }

        private Bitmap getBitmapByFile(int id) {

            // Returns null once the view is gone, since its Resources are needed for decoding.
            TextureResFrameAnimView textureFrameAnimView = softTextureFrameAnimView.get();
            if (textureFrameAnimView == null) {
                return null;
            }

            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            // Each frame is decoded anew, and decodeResource gives null for an id it cannot
            // decode, which onDraw skips.
            Bitmap bmp = BitmapFactory.decodeResource(textureFrameAnimView.getResources(), id);
            return bmp;
        }
    }

}
