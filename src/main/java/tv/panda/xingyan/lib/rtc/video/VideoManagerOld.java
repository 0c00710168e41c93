/*
 * Runs a dedicated GL thread that owns an EGL context shared with the caller's context, draws each
 * frame arriving on an external OES SurfaceTexture through a VideoFilter, and presents it to a
 * 64x64 offscreen surface or to a preview window surface. Other threads set flags and fields under
 * the mEventQueue lock and notify. The render loop then wakes, applies surface and video-size
 * changes, latches the newest frame, draws it letterboxed, hands the texture to an optional
 * listener and swaps. The constructor blocks until GL setup is done, and release stops the loop
 * and waits for teardown.
 */
package tv.panda.xingyan.lib.rtc.video;

import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;
import android.view.Surface;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.panda.xingyan.lib.rtc.opengles.Drawable;
import tv.panda.xingyan.lib.rtc.opengles.EglCore;
import tv.panda.xingyan.lib.rtc.opengles.EglSurfaceBase;
import tv.panda.alphaplayer.GLUtil;
import tv.panda.xingyan.lib.rtc.opengles.OffscreenSurface;
import tv.panda.xingyan.lib.rtc.opengles.Rectangle;
import tv.panda.xingyan.lib.rtc.opengles.VideoFilter;
import tv.panda.xingyan.lib.rtc.opengles.WindowSurface;

public class VideoManagerOld implements SurfaceTexture.OnFrameAvailableListener, Runnable {
    private static final String TAG = "VideoManager";
    /**
     * Becomes true once the render thread has built its GL objects, and false when release asks
     * the loop to end.
     */
    private final AtomicBoolean mIsRunning = new AtomicBoolean(false);
    /**
     * Set by the render thread as it leaves the loop and before it frees GL resources; release
     * polls it.
     */
    private final AtomicBoolean mIsStopped = new AtomicBoolean(false);
    private final Thread mThread;
    /**
     * Set by onFrameAvailable so a frame that arrives while the loop is drawing makes the next
     * pass skip waiting instead of depending on a notify it already missed.
     */
    private final AtomicBoolean mIsUpdateTexture = new AtomicBoolean(false);
    /**
     * Nothing is added to this list in the code here; it serves as the lock and wait/notify
     * monitor for all state shared between threads.
     */
    private final ArrayList<Runnable> mEventQueue = new ArrayList<>();
    private EGLContext mEglContext;
    private EglCore mEglCore;
    private EglSurfaceBase mOffscreenEglSurface;
    private EglSurfaceBase mPreviewEglSurface;
    private EglSurfaceBase mCurrentEglSurface;
    private Drawable mDrawable;
    private VideoFilter mVideoFilter;
    /**
     * Set by callers and cleared by the render loop once the change has been applied.
     */
    private boolean mIsUpdateVideoSize = false;
    private boolean mIsUpdatePreviewSurface = false;
    private Surface mPreviewSurface;
    private int mScreenWidth;
    private int mScreenHeight;
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * When positive, it multiplies the video's width/height ratio in updateViewport.
     */
    private double mVideoAspectRatio;
    private float[] mViewMatrix = new float[16];
    private float[] mProjectionMatrix = new float[16];
    private int oesTextureId;
    private SurfaceTexture surfaceTexture;
    private OnTextureFrameAvailableListener onTextureFrameAvailableListener;
    private float mBackgroundRed = 0;
    private float mBackgroundGreen = 0;
    private float mBackgroundBlue = 0;
    /**
     * Viewport rectangle computed by updateViewport, in pixels of the current EGL surface.
     */
    private int x;
    private int y;
    private int width;
    private int height;

    /**
     * Starts the render thread, then waits until run publishes mIsRunning, so mEglCore,
     * mVideoFilter and surfaceTexture exist when construction returns. The check is made under the
     * lock, so a notify sent before the wait cannot be missed. An interrupt ends the wait early.
     */
    public VideoManagerOld(EGLContext shareContext) {
        mEglContext = shareContext;
        mThread = new Thread(this);
        mThread.start();

        synchronized (mEventQueue) {
            if (!mIsRunning.get()) {
                try {
                    mEventQueue.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The loop may be parked in wait(), so this keeps notifying every 10 ms until it observes
     * mIsRunning false; a woken loop still draws one more pass before exiting. join then waits for
     * GL teardown.
     */
    public void release() {
        try {
            mIsRunning.set(false);

            while (!mIsStopped.get()) {
                synchronized (mEventQueue) {
                    mEventQueue.notifyAll();
                    mEventQueue.wait(10);
                }
            }

            mThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * These values reach GL only through glClearColor, which runs at thread start and on a
     * preview-surface change, so a new color shows after the next surface switch.
     */
    public void setBackgroundColor(float r, float g, float b) {
        mBackgroundRed = r;
        mBackgroundGreen = g;
        mBackgroundBlue = b;
    }

    /**
     * Runs under the lock so it cannot interleave with the loop's onDraw, then wakes the loop to
     * redraw the current texture.
     */
    public void clearModel() {
        synchronized (mEventQueue) {
            mVideoFilter.clearModel();
            mEventQueue.notifyAll();
        }
    }

    public void setRotation(int idx, float degrees, float energyX, float energyY) {
        synchronized (mEventQueue) {
            mVideoFilter.setRotation(idx, degrees, energyX, energyY);
            mEventQueue.notifyAll();
        }
    }

    /**
     * The loop releases any previous window surface and builds a new one on its next wake.
     */
    public void setPreviewSurface(Surface surface) {
        synchronized (mEventQueue) {
            mIsUpdatePreviewSurface = true;
            mPreviewSurface = surface;
            mEventQueue.notifyAll();
        }
    }

    /**
     * The argument is ignored: any call detaches the preview and sends drawing back to the
     * offscreen surface.
     */
    public void removePreviewSurface(Surface surface) {
        synchronized (mEventQueue) {
            mIsUpdatePreviewSurface = true;
            mPreviewSurface = null;
            mEventQueue.notifyAll();
        }
    }

    public void setOnTextureFrameAvailableListener(OnTextureFrameAvailableListener onTextureFrameAvailableListener) {
        synchronized (mEventQueue) {
            this.onTextureFrameAvailableListener = onTextureFrameAvailableListener;
        }
    }

    /**
     * mEglCore is assigned on the render thread before the constructor is released.
     */
    public EGLContext getEglContext() {
        return mEglCore.getEGLContext();
    }

    /**
     * Records the video size for the viewport fit. Each call wraps the same SurfaceTexture in a
     * new Surface.
     */
    public Surface getSurface(int width, int height) {
        synchronized (mEventQueue) {
            mIsUpdateVideoSize = true;
            mVideoWidth = width;
            mVideoHeight = height;
            mEventQueue.notifyAll();
        }
        return new Surface(surfaceTexture);
    }

    public SurfaceTexture getSurfaceTexture(int width, int height) {
        synchronized (mEventQueue) {
            mIsUpdateVideoSize = true;
            mVideoWidth = width;
            mVideoHeight = height;
            mEventQueue.notifyAll();
        }
        return surfaceTexture;
    }

    @Override
    public void run() {
        final float[] st = new float[16];
        mEglCore = new EglCore(mEglContext, 0);
        // Gives the context a surface to be current on before any preview window exists.
        mOffscreenEglSurface = new OffscreenSurface(mEglCore, 64, 64);
        mCurrentEglSurface = mOffscreenEglSurface;
        mCurrentEglSurface.makeCurrent();
        GLES20.glViewport(0, 0, mCurrentEglSurface.getWidth(), mCurrentEglSurface.getHeight());
        GLES20.glClearColor(mBackgroundRed, mBackgroundGreen, mBackgroundBlue, 1f);

        mDrawable = new Rectangle();
        mVideoFilter = new VideoFilter();
        mVideoFilter.build();

        Matrix.setIdentityM(mViewMatrix, 0);
        Matrix.setIdentityM(mProjectionMatrix, 0);
        // Producers write into this texture through the SurfaceTexture, and each new frame
        // triggers onFrameAvailable.
        oesTextureId = GLUtil.generateTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        surfaceTexture = new SurfaceTexture(oesTextureId);
        surfaceTexture.setOnFrameAvailableListener(this);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        // Wakes the constructor.
        synchronized (mEventQueue) {
            mIsRunning.set(true);
            mEventQueue.notifyAll();
        }

        while (mIsRunning.get()) {
            synchronized (mEventQueue) {
                try {
                    // Waits only when no frame is pending. Any notify from a setter also falls
                    // through and redraws the latest texture.
                    if (!mIsUpdateTexture.get()) {
                        mEventQueue.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // makeCurrent must come before the viewport and clear color, because both are
                // per-context state applied to the now-current surface.
                if (mIsUpdatePreviewSurface) {
                    mIsUpdatePreviewSurface = false;
                    if (mPreviewSurface != null) {
                        if (mPreviewEglSurface != null) {
                            mPreviewEglSurface.releaseEglSurface();
                        }
                        mPreviewEglSurface = new WindowSurface(mEglCore, mPreviewSurface, false);
                        mCurrentEglSurface = mPreviewEglSurface;
                    } else {
                        if (mPreviewEglSurface != null) {
                            mPreviewEglSurface.releaseEglSurface();
                        }
                        mPreviewEglSurface = null;
                        mCurrentEglSurface = mOffscreenEglSurface;
                    }
                    mCurrentEglSurface.makeCurrent();
                    mScreenWidth = mCurrentEglSurface.getWidth();
                    mScreenHeight = mCurrentEglSurface.getHeight();
                    if (updateViewport()) {
                        GLES20.glViewport(x, y, width, height);
                    }

                    GLES20.glClearColor(mBackgroundRed, mBackgroundGreen, mBackgroundBlue, 1f);
                }

                // Refits the viewport when the producer reported a new size.
                if (mIsUpdateVideoSize) {
                    mIsUpdateVideoSize = false;
                    if (updateViewport()) {
                        GLES20.glViewport(x, y, width, height);
                    }
                }

                // Cleared before updateTexImage, so a frame arriving during this pass sets it
                // again and the next pass does not block.
                mIsUpdateTexture.set(false);
                surfaceTexture.updateTexImage();
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                mVideoFilter.onDraw(oesTextureId, mDrawable, mViewMatrix, mProjectionMatrix);

                // Runs on the render thread with the context current and the lock held; the
                // timestamp is SurfaceTexture's nanosecond value.
                if (onTextureFrameAvailableListener != null) {
                    long timestamp = surfaceTexture.getTimestamp();
                    surfaceTexture.getTransformMatrix(st);
                    onTextureFrameAvailableListener.onTextureFrameAvailableListener(oesTextureId, st, timestamp);
                }

                mCurrentEglSurface.swapBuffers();
            }
        }

        // Signals release before teardown. release's join then covers the cleanup below.
        mIsStopped.set(true);
        mDrawable.release();
        mVideoFilter.release();
        GLUtil.deleteTexture(oesTextureId);
        surfaceTexture.release();
        mOffscreenEglSurface.releaseEglSurface();

        if (mPreviewEglSurface != null) {
            mPreviewEglSurface.releaseEglSurface();
            mPreviewEglSurface = null;
        }

        // The core is released last, after every surface made from it.
        mEglCore.release();
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        synchronized (mEventQueue) {
            mIsUpdateTexture.set(true);
            mEventQueue.notifyAll();
        }
    }

    /**
     * Fits the video into the current surface keeping its aspect ratio and centres it. For a
     * 1080x1920 screen (0.5625) and 1280x720 video (1.778), screenRatio is lower, so width is
     * 1080, height is (int)(1080/1.778) = 607, x is 0 and y is (1920-607)/2 = 656.
     */
    private boolean updateViewport() {
        boolean result = false;
        // A zero in any of the four sizes makes the product zero, so the method returns false and
        // the previous viewport stays.
        if (mScreenWidth * mScreenHeight * mVideoWidth * mVideoHeight != 0) {
            double videoRatio = (double) mVideoWidth / (double) mVideoHeight;
            double screenRatio = (double) mScreenWidth / (double) mScreenHeight;
            if(mVideoAspectRatio > 0.0) {
                videoRatio *= mVideoAspectRatio;
            }

            // Pillarbox case. For a 1920x1080 screen and 720x1280 video, width is
            // (int)(0.5625*1080) = 607, height is 1080, and x is (1920-607)/2 = 656.
            if (screenRatio > videoRatio) {
                width = (int) (videoRatio * mScreenHeight);
                height = mScreenHeight;
                x = (mScreenWidth - width) / 2;
                y = 0;
            } else if (screenRatio < videoRatio) {
                width = mScreenWidth;
                height = (int) ((double) mScreenWidth / videoRatio);
                x = 0;
                y = (mScreenHeight - height) / 2;
            } else {
                width = mScreenWidth;
                height = mScreenHeight;
                x = 0;
                y = 0;
            }
            result = true;
            Log.e(TAG, "update viewport: " + x + "." + y + " " + mScreenWidth + "x" + mScreenHeight + " " + width + "x" + height);
        }

        return result;
    }

    /**
     * Receives the OES texture id, the SurfaceTexture transform matrix and the frame timestamp
     * after each draw.
     */
    public interface OnTextureFrameAvailableListener {
        void onTextureFrameAvailableListener(int texture, float[] mtx, long ut);
    }
}
