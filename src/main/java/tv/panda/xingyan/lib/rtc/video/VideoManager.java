/*
 * Runs a GLSurfaceView.Renderer on a private render thread that owns an EGL context shared with
 * the one passed in. The constructor starts the thread and blocks until EGL is set up, and drawing
 * goes to a 720x1280 offscreen surface until setSurface supplies a window Surface. setRenderer,
 * setSurface and onFrameAvailable queue tasks that the thread runs before each onDrawFrame and
 * swapBuffers, while requestRender and setRendererMode control when those draws happen. release
 * stops the loop and waits for the thread to tear down EGL.
 */
package tv.panda.xingyan.lib.rtc.video;

import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.Surface;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.panda.xingyan.lib.rtc.opengles.EglCore;
import tv.panda.xingyan.lib.rtc.opengles.EglSurfaceBase;
import tv.panda.xingyan.lib.rtc.opengles.OffscreenSurface;
import tv.panda.xingyan.lib.rtc.opengles.WindowSurface;

public class VideoManager implements SurfaceTexture.OnFrameAvailableListener, Runnable {
    private static final String TAG = "VideoManager";

    /**
     * In this mode the loop draws only after something is queued; in continuous mode it also draws
     * about every 16 ms.
     */
    public static final int RENDERMODE_WHEN_DIRTY = 0;
    public static final int RENDERMODE_CONTINUOUSLY = 1;
    private int rendererMode = RENDERMODE_CONTINUOUSLY;

    private GLSurfaceView.Renderer renderer;

    private EGLContext context;
    private EglCore eglCore;
    private EglSurfaceBase offScreenSurface;
    private EglSurfaceBase onScreenSurface;
    /**
     * The surface made current and swapped each frame: onScreenSurface when a Surface is set,
     * otherwise offScreenSurface.
     */
    private EglSurfaceBase currentSurface;

    private final AtomicBoolean isRunning = new AtomicBoolean(false);
    private final AtomicBoolean isStopped = new AtomicBoolean(false);
    private final ArrayList<Runnable> eventQueue = new ArrayList<>();
    private final Thread thread;

    private Surface surface;


    public VideoManager(EGLContext ctx) {
        context = ctx;
        thread = new Thread(this);
        thread.start();
        // Waits on the thread object, the same monitor run notifies after creating EGL, so later
        // setSurface and setRenderer tasks find eglCore ready.
        synchronized (thread) {
            if (!isRunning.get()) {
                try {
                    thread.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void release() {
        Log.e(TAG, "video manger release() enter");
        isRunning.set(false);
        // Wakes the loop every 10 ms until it has left its loop, then joins so EGL teardown has
        // finished before returning.
        while (!isStopped.get()) {
            synchronized (eventQueue) {
                eventQueue.notifyAll();
                try {
                    eventQueue.wait(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            Log.e(TAG, "video manger release() 1");
            thread.join();
            Log.e(TAG, "video manger release() 2");
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "video manger release() exit");
    }

    public void requestRender() {
        synchronized (eventQueue) {
            // A null entry is skipped by the loop, but it makes the queue non-empty, so in
            // when-dirty mode the loop wakes and draws one frame.
            eventQueue.add(null);
            eventQueue.notifyAll();
        }
    }

    public void setRendererMode(int mode) {
        synchronized (eventQueue) {
            rendererMode = mode;
            eventQueue.notifyAll();
        }
    }

    public void setRenderer(final GLSurfaceView.Renderer renderer) {
        synchronized (eventQueue) {
            this.renderer = renderer;
            eventQueue.add(new Runnable() {
                @Override
                public void run() {
                    // Called on the render thread with null GL arguments; the size is reported
                    // only if a surface is already current.
                    renderer.onSurfaceCreated(null, null);
                    if (currentSurface != null) {
                        renderer.onSurfaceChanged(null, currentSurface.getWidth(), currentSurface.getHeight());
                    }
                }
            });
            eventQueue.notifyAll();
        }
    }

    public void setSurface(final Surface surface) {
        synchronized (eventQueue) {
            VideoManager.this.surface = surface;
            eventQueue.add(new Runnable() {
                @Override
                public void run() {
                    if (onScreenSurface != null) {
                        // Only the EGL surface is released; the Surface object itself stays with
                        // the caller.
                        onScreenSurface.releaseEglSurface();
                        onScreenSurface = null;
                    }
                    if (VideoManager.this.surface != null) {
                        onScreenSurface = new WindowSurface(eglCore, VideoManager.this.surface, false);
                        currentSurface = onScreenSurface;
                    } else {
                        // Passing null switches drawing back to the offscreen surface.
                        currentSurface = offScreenSurface;
                    }
                    currentSurface.makeCurrent();
                    if (renderer != null) {
                        renderer.onSurfaceChanged(null, currentSurface.getWidth(), currentSurface.getHeight());
                    }
                }
            });
            eventQueue.notifyAll();
        }
    }

    @Override
    public void run() {
        eglCore = new EglCore(context, 0);
        offScreenSurface = new OffscreenSurface(eglCore, 720, 1280);
        currentSurface = offScreenSurface;
        currentSurface.makeCurrent();



        synchronized (thread) {
            isRunning.set(true);
            thread.notifyAll();
        }

        long lastFrameTime = 0;
        while (isRunning.get()) {
            synchronized (eventQueue) {
                try {
                    if (rendererMode == RENDERMODE_CONTINUOUSLY) {
                        // The target period is 1000/60 = 16 ms by integer division. If the last
                        // frame was 10 ms ago the loop waits 6 ms, and if 16 ms or more have
                        // passed it draws at once; a queued event can cut the wait short.
                        long timeSpan = 1000L / 60 - (System.currentTimeMillis() - lastFrameTime);
                        if (timeSpan > 0)
                            eventQueue.wait(timeSpan);
                        lastFrameTime = System.currentTimeMillis();
                    } else if (eventQueue.isEmpty()) {
                        eventQueue.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                while (!eventQueue.isEmpty()) {
                    Runnable runnable = eventQueue.remove(0);
                    if (runnable != null) {
                        runnable.run();
                    }
                }
                // Every loop pass draws and swaps, so each wakeup in either mode produces one
                // frame.
                if (renderer != null) {
                    renderer.onDrawFrame(null);
                }
                currentSurface.swapBuffers();
            }
        }
        // Set before EGL teardown, but release still joins the thread, so it returns only after
        // teardown ends.
        isStopped.set(true);
        if (offScreenSurface != null) {
            offScreenSurface.releaseEglSurface();
            offScreenSurface = null;
        }
        if (onScreenSurface != null) {
            onScreenSurface.releaseEglSurface();
            onScreenSurface = null;
        }
        if (eglCore != null ) {
            eglCore.release();
            eglCore = null;
        }

        Log.d(TAG, "VideoManager exit loop");
    }


    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        synchronized (eventQueue) {
            // Empty task: only wakes the render loop.
            eventQueue.add(new Runnable() {
                @Override
                public void run() {
                }
            });
            eventQueue.notifyAll();
        }
    }

}
