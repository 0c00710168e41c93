/*
 * Plays a frame-by-frame animation from a list of image files on a transparent TextureView,
 * decoding and drawing one file about every 50 ms on a dedicated HandlerThread. The inner surface
 * listener keeps at most one RenderRunnable and starts, pauses, resumes or stops it in response to
 * caller requests and surface lifecycle events. The runnable draws under canvasLock, which the
 * surface-destroyed callback also takes, and reports start and end to the AnimatorListener by
 * posting back to the view's UI thread. Callers set files first, then start; a stop call or
 * running past the repeat limit ends playback.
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
import java.lang.ref.SoftReference;

import tv.panda.hudong.library.giftanim.enter.AnimatorListener;

public class CommonEnterTextureFrameAnimView extends TextureView implements SoftAnimatorListener.TextureFrameAnimator {
    private static final String TAG = "CommonEnterTexture";
    /**
     * Held by the render thread around each lockCanvas/unlockCanvasAndPost pair and by
     * onSurfaceTextureDestroyed, so the surface is not released in the middle of a frame.
     */
    private final Object canvasLock = new Object();
    private CanvasSurfaceTextureListener textureListener;
    private AnimatorListener listener;
    private Handler mHandler;
    private HandlerThread mHandlerThread;
    /**
     * Read by drawBitmap only when it first builds its matrix; when false, frames are drawn at
     * their native size.
     */
    private boolean isStretch = true;

    public CommonEnterTextureFrameAnimView(Context context) {
        this(context, null);
    }

    public CommonEnterTextureFrameAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonEnterTextureFrameAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Non-opaque so the cleared, transparent areas of each frame show the content beneath the
        // view.
        setOpaque(false);
        textureListener = new CanvasSurfaceTextureListener();
        setSurfaceTextureListener(textureListener);
        // All rendering runs on this one thread; because RenderRunnable.run loops until stopped,
        // anything else posted to mHandler waits until that loop exits.
        mHandlerThread = new HandlerThread("render");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // True only after a detach has cleared the fields, so a reattached view gets a fresh
        // render thread in place of the quit one.
        if (mHandler == null || mHandlerThread == null) {
            mHandlerThread = new HandlerThread("render");
            mHandlerThread.start();
            mHandler = new Handler(mHandlerThread.getLooper());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // quitSafely, available from API 18, still runs messages that are already due; older
        // versions drop everything pending with quit. Nulling the fields makes startRender and
        // resumeRender skip posting until the view is attached again.
        if (Build.VERSION.SDK_INT >= 18) {
            mHandlerThread.quitSafely();
        } else {
            mHandlerThread.quit();
        }
        mHandlerThread = null;
        mHandler = null;
    }

    /**
     * Forwards at once, so on a running animation the new files take effect on the next frame,
     * starting again from index 0.
     */
    void setFiles(File[] files, int repeat, boolean isStretch) {
        this.isStretch = isStretch;
        textureListener.setFiles(files, repeat);
    }

    @Override
    public void startFrameAnim() {
        Log.e(TAG, "startFrameAnim");
        textureListener.startRender();
    }

    @Override
    public void stopFrameAnim() {
        Log.e(TAG, "stopFrameAnim");
        textureListener.stopRender();
    }

    public void setListener(AnimatorListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the latest file list and repeat count so that a runnable created later can receive
     * them. Holds the single active RenderRunnable, guarded by renderLock in the methods that
     * create, update or stop it.
     */
    private class CanvasSurfaceTextureListener implements TextureView.SurfaceTextureListener {
        private final Object renderLock = new Object();
        private RenderRunnable mRenderRunnable;
        private File[] files;
        private int repeat;

        public CanvasSurfaceTextureListener() {
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            Log.e(TAG, "onSurfaceTextureAvailable");

            // Runs each time a surface becomes usable, including the first time, which can be
            // before any start call.
            resumeRender();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            Log.e(TAG, "onSurfaceTextureDestroyed");
            // Stops the draw loop first, then blocks on canvasLock until any frame already being
            // drawn finishes; returning true lets the TextureView release the surface.
            pauseRender();
            synchronized (canvasLock) {
                Log.e(TAG, "synchronized (canvasLock)");
                return true;
            }
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }


        /**
         * Stored even when nothing is playing, so the next startRender picks these up.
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

        /**
         * Only logs if a runnable already exists, including a paused one, so a second start never
         * creates a second loop; a preceding setFiles has already reset that runnable to frame 0.
         */
        void startRender() {
            synchronized (renderLock) {
                if (mRenderRunnable == null) {
                    mRenderRunnable = new RenderRunnable(CommonEnterTextureFrameAnimView.this);
                    // Without files the runnable still starts; its first frame finds the list
                    // empty, stops the loop and posts onAnimationEnd.
                    if (files != null) {
                        mRenderRunnable.setFiles(files, repeat);
                    } else {
                        Log.e(TAG, "startRender files is null");
                    }

                    // mHandler is null while the view is detached; the runnable is then kept but
                    // not posted.
                    if (mHandler != null) {
                        mHandler.post(mRenderRunnable);
                    }
                } else {
                    Log.e(TAG, "startRender mRenderRunnable is not null");
                }

            }
        }

        /**
         * With a paused runnable, it marks it running with a one-off clear and reposts it,
         * continuing from its current frame index. Otherwise it posts a throwaway runnable that
         * starts with mRunning false, so that runnable only clears the surface once and returns;
         * the field is left null so startRender still builds a fresh one.
         */
        void resumeRender() {
            if (mRenderRunnable != null) {
                mRenderRunnable.resumeRendering();
                if (mHandler != null) {
                    mHandler.post(mRenderRunnable);
                }
            } else {
                mRenderRunnable = new RenderRunnable(CommonEnterTextureFrameAnimView.this, true);
                if (mHandler != null) {
                    mHandler.post(mRenderRunnable);
                }
                mRenderRunnable = null;
            }
        }

        /**
         * Keeps the runnable so resumeRender can continue it; stopRendering also fires
         * onAnimationEnd if the runnable was running.
         */
        void pauseRender() {
            synchronized (renderLock) {
                if (mRenderRunnable != null) {
                    mRenderRunnable.stopRendering();
                }
            }
        }

        /**
         * Dropping the reference means the next startRender builds a new runnable that starts at
         * frame 0 with a new matrix.
         */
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
     * Static, and holds the view only through a SoftReference; each lookup checks for null, and a
     * cleared reference makes run return or skip drawing. mRunning is volatile because other
     * threads call stopRendering while run polls the flag.
     */
    private static class RenderRunnable implements Runnable {
        private File[] files;
        private Matrix matrix;
        private int currIndex;
        private int repeat;
        private volatile boolean mRunning = true;
        /**
         * When true, run clears the surface to transparent once before entering the draw loop.
         */
        private boolean firstRun;
        private SoftReference<CommonEnterTextureFrameAnimView> softCommonEnterTextureFrameAnimView;

        public RenderRunnable(CommonEnterTextureFrameAnimView commonEnterTextureFrameAnimView) {
            softCommonEnterTextureFrameAnimView = new SoftReference<>(commonEnterTextureFrameAnimView);
        }

        /**
         * Starts with mRunning false, so running this instance only performs the firstRun clear
         * unless resumeRendering is called first.
         */
        public RenderRunnable(CommonEnterTextureFrameAnimView commonEnterTextureFrameAnimView, boolean firstRun) {
            softCommonEnterTextureFrameAnimView = new SoftReference<>(commonEnterTextureFrameAnimView);
            this.firstRun = firstRun;
            mRunning = false;
        }

        /**
         * The matrix is kept, so a new set of frames is placed with the scale computed for the
         * first bitmap this runnable drew.
         */
        public void setFiles(File[] files, int repeat) {
            this.files = files;
            this.repeat = repeat;
            currIndex = 0;
        }

        @Override
        public void run() {
            CommonEnterTextureFrameAnimView commonEnterTextureFrameAnimView = softCommonEnterTextureFrameAnimView.get();
            if (commonEnterTextureFrameAnimView != null) {
                int screenWidth = commonEnterTextureFrameAnimView.getWidth();
                int screenHeight = commonEnterTextureFrameAnimView.getHeight();
                Rect rect = new Rect(0, 0, screenWidth, screenHeight);
                if (firstRun) {
                    synchronized (commonEnterTextureFrameAnimView.canvasLock) {
                        Canvas canvas = null;
                        try {
                            // Locks only the view's current bounds; a null canvas, as when no
                            // surface exists yet, is not drawn on, and the finally block still
                            // reaches unlockCanvasAndPost.
                            canvas = commonEnterTextureFrameAnimView.lockCanvas(rect);
                            if (canvas != null) {
                                canvas.save();
                                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                                canvas.restore();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            commonEnterTextureFrameAnimView.unlockCanvasAndPost(canvas);
                        }
                    }
                }
                // The flag is checked once per frame, so a stop takes effect after the current
                // frame. getBitmapByIndex can also clear it from inside onDraw.
                while (mRunning) {
                    long time = System.currentTimeMillis();
                    commonEnterTextureFrameAnimView = softCommonEnterTextureFrameAnimView.get();
                    if (commonEnterTextureFrameAnimView != null) {
                        // The size is read again on every frame, but the drawing matrix stays
                        // fixed from the first drawn frame.
                        screenWidth = commonEnterTextureFrameAnimView.getWidth();
                        screenHeight = commonEnterTextureFrameAnimView.getHeight();
                        rect = new Rect(0, 0, screenWidth, screenHeight);
                        synchronized (commonEnterTextureFrameAnimView.canvasLock) {
                            Canvas canvas = null;
                            try {
                                canvas = commonEnterTextureFrameAnimView.lockCanvas(rect);
                                if (canvas != null) {
                                    canvas.save();
                                    // CLEAR mode wipes the previous frame to full transparency
                                    // before the next one is drawn.
                                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                                    onDraw(canvas);
                                    canvas.restore();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                commonEnterTextureFrameAnimView.unlockCanvasAndPost(canvas);
                            }
                        }
                    }
                    // keep a frame interval of about 50 ms
                    long elapsed = System.currentTimeMillis() - time;
                    // Example: a frame that takes 12 ms sleeps for 38 ms; one that takes 50 ms or
                    // more starts the next frame at once, so slow decoding drops the rate below 20
                    // frames per second.
                    if (elapsed < 50) {
                        try {
                            Thread.sleep(50 - elapsed);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        /**
         * Used only by resumeRender, which reposts the runnable, so the resumed loop first clears
         * the surface.
         */
        void resumeRendering() {
            firstRun = true;
            mRunning = true;
        }

        /**
         * The mRunning check makes this post onAnimationEnd at most once per stop. After the loop
         * has ended on its own, getBitmapByIndex has already posted the end, so this posts
         * nothing.
         */
        void stopRendering() {
            if (mRunning) {
                mRunning = false;
                final CommonEnterTextureFrameAnimView commonEnterTextureFrameAnimView = softCommonEnterTextureFrameAnimView.get();
                if (commonEnterTextureFrameAnimView != null) {
                    commonEnterTextureFrameAnimView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (commonEnterTextureFrameAnimView.listener != null) {
                                commonEnterTextureFrameAnimView.listener.onAnimationEnd();
                            }
                        }
                    });
                }
            }
        }

        /**
         * Draws the frame at currIndex, then advances the index. On frame 0 it posts
         * onAnimationStart with the drawn height; for example, a 400 px tall bitmap stretched by
         * 2.0 reports 800, and a missing bitmap reports 0.
         */
        void onDraw(Canvas canvas) {
            final CommonEnterTextureFrameAnimView commonEnterTextureFrameAnimView = softCommonEnterTextureFrameAnimView.get();
            if (commonEnterTextureFrameAnimView != null && canvas != null) {
                final Bitmap bitmap = getBitmapByIndex(currIndex);
                final float startScale;
                if (bitmap != null) {
                    startScale = drawBitmap(canvas, bitmap);
                } else {
                    startScale = 1f;
                }
                // Only the call that builds the matrix returns the real scale, so this matches
                // frame 0 of a new runnable; after setFiles resets the index on an existing
                // runnable, the scale passed is 1.
                if (currIndex == 0) {
                    commonEnterTextureFrameAnimView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (commonEnterTextureFrameAnimView.listener != null) {
                                int destHeight = bitmap != null ? bitmap.getHeight() : 0;
                                commonEnterTextureFrameAnimView.listener.onAnimationStart((int) (destHeight * startScale));
                            }
                        }
                    });
                }
                currIndex++;
            }
        }

        /**
         * Builds the matrix once from the first bitmap and the view size, then reuses it for every
         * frame; every later call returns 1. Stretching fits the bitmap's width to the view, and
         * the translation aligns its bottom with the view's bottom. Example: a 1080x1920 view and
         * a 540x400 bitmap give a scale of 2.0 and Y = 1920 - 800 = 1120.
         */
        private float drawBitmap(Canvas canvas, Bitmap bitmap) {
            float scale = 1.0f;
            if (canvas != null && bitmap != null) {
                final CommonEnterTextureFrameAnimView commonEnterTextureFrameAnimView = softCommonEnterTextureFrameAnimView.get();
                if (commonEnterTextureFrameAnimView != null) {
                    if (matrix == null) {
                        matrix = new Matrix();
                        int destWidth = commonEnterTextureFrameAnimView.getWidth();
                        int destHeight = commonEnterTextureFrameAnimView.getHeight();
                        int bitmapWidth = bitmap.getWidth();
                        int bitmapHeight = bitmap.getHeight();
                        if (commonEnterTextureFrameAnimView.isStretch) {
                            scale = ((float) destWidth) / bitmapWidth;
                            matrix.postScale(scale, scale);
                        }
                        int Y = (int) (destHeight - bitmapHeight * scale);
                        matrix.postTranslate(0, Y);
                    }
                    canvas.drawBitmap(bitmap, matrix, null);
                }
            }
            return scale;
        }

        /**
         * Maps a running frame count to a file and enforces the repeat limit. Ending here clears
         * mRunning, so the draw loop exits after the current frame.
         */
        private Bitmap getBitmapByIndex(int index) {
            Bitmap bitmap = null;
            if (files == null || files.length == 0) {
                mRunning = false;
                final CommonEnterTextureFrameAnimView commonEnterTextureFrameAnimView = softCommonEnterTextureFrameAnimView.get();
                if (commonEnterTextureFrameAnimView != null) {
                    commonEnterTextureFrameAnimView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (commonEnterTextureFrameAnimView.listener != null) {
                                commonEnterTextureFrameAnimView.listener.onAnimationEnd();
                            }
                        }
                    });
                }
            } else {
                int length = files.length;
                // Y is negative only for a negative index, and adding length brings it back into
                // the range 0 to length-1.
                int Y = index % length;
                if (Y < 0) {
                    Y = Y + length;
                }
                // A repeat of 0 or less loops forever. Example: with 10 files and a repeat of 2,
                // indices 0 to 19 play; at index 20, 20 / 10 = 2 is not below 2, so playback ends.
                if (repeat <= 0 || index / length < repeat) {
                    bitmap = getBitmapByFile(files[Y]);
                } else {
                    mRunning = false;
                    final CommonEnterTextureFrameAnimView commonEnterTextureFrameAnimView = softCommonEnterTextureFrameAnimView.get();
                    if (commonEnterTextureFrameAnimView != null) {
                        commonEnterTextureFrameAnimView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (commonEnterTextureFrameAnimView.listener != null) {
                                    commonEnterTextureFrameAnimView.listener.onAnimationEnd();
                                }
                            }
                        });
                    }
                    // The ending pass still returns the last file, so the final posted frame shows
                    // it and not an empty surface.
                    bitmap = getBitmapByFile(files[length - 1]);

                }
            }
            return bitmap;
        }

        /**
         * Decodes the file from disk for every frame, with no caching; RGB_565 uses two bytes per
         * pixel and keeps no alpha. A null file gives null, as does a file BitmapFactory cannot
         * decode, and onDraw then draws nothing but the clear.
         */
        private Bitmap getBitmapByFile(File file) {
            Bitmap bitmap = null;
            if (file != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            }
            return bitmap;
        }
    }


}
