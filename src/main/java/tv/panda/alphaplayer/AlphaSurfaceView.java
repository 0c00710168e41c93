/*
 * Plays a video together with a separate mask video on a translucent GL view layered above other
 * windows, and draws only when both decoders have produced a new frame. SetVideo must come first:
 * it builds two AnimDecoders that decode into the renderer's two surfaces, and it installs frame
 * listeners that request a render once both textures hold a fresh frame. Play then starts a worker
 * thread that paces decoding at the video's frame rate and waits for each pair to be drawn. The
 * atomic finish flag marks the view as idle: SetVideo and Play act only while it is true, Pause
 * and Resume only while it is false. The worker clears finish when it starts and sets it again at
 * the end, and posts the start and end callbacks to the UI thread.
 */
package tv.panda.alphaplayer;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public class AlphaSurfaceView extends GLSurfaceView {
    /**
     * SetVideo holds this while it builds decoders, and the worker holds it for its whole run, so
     * the decoders cannot be replaced while a loop still uses them.
     */
    final Object lock = new Object();
    private static final String TAG = "AlphaSurfaceView";
    private AnimDecoder animDecoder;
    private AnimDecoder maskDecoder;
    private AnimRenderer renderer;
    /**
     * Starts true, meaning idle. Setting it true from outside makes the worker leave its loop,
     * clear the renderer and report the end.
     */
    public AtomicBoolean finish = new AtomicBoolean(true);
    public AtomicBoolean pause = new AtomicBoolean(false);
    /**
     * The two flags are set by the frame listeners. Whichever frame arrives second requests a
     * render and resets both, so a draw happens only when both textures have new content.
     */
    AtomicBoolean maskReady = new AtomicBoolean(false);
    AtomicBoolean animReady = new AtomicBoolean(false);
    /**
     * Ensures onAnimStart fires once per Play, on the first synchronized frame.
     */
    private boolean isStart = false;
    private VideoAnimListener videoAnimListener;

    public AlphaSurfaceView(Context context) {
        this(context, null);
    }

    public AlphaSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        renderer = new AnimRenderer(context);
        setEGLContextClientVersion(2);
        // 8-bit RGBA with a 16-bit depth buffer and no stencil; the alpha channel is needed for
        // the translucent holder format to show what lies beneath.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        setRenderer(renderer);
        setZOrderOnTop(true);
        setZOrderMediaOverlay(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        // Frames are drawn only when a listener calls requestRender, not continuously.
        this.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    /**
     * Only raises the flag. The worker notices it at its next check and then closes the decoders
     * through onAnimEnd.
     */
    public void Release() {
        finish.set(true);
    }

    public boolean isPause() {
        return pause.get();
    }

    /**
     * Returns false when nothing is playing. While paused, the worker sleeps in whole intervals
     * without decoding.
     */
    public boolean Pause() {
        if (!finish.get()) {
            pause.set(true);
            return true;
        }
        return false;
    }

    public boolean Resume() {
        if (!finish.get()) {
            pause.set(false);
            return true;
        }
        return false;
    }

    /**
     * Returns false if playback is running or if either decoder fails to initialise. On a mask
     * failure, the video decoder is closed and the renderer's surfaces are released.
     */
    public boolean SetVideo(final String path, String maskPath) {
        if (finish.get()) {
            pause.set(false);
            synchronized (lock) {
                // Rebuilds the renderer's surfaces if an earlier clear released them; the decoders
                // need them as output targets.
                renderer.createSurface();
                animDecoder = new AnimDecoder();
                maskDecoder = new AnimDecoder();
                if (!animDecoder.Init(path, renderer.getAnimSurface())) {
                    Log.e(TAG, "decoder file init failed!");
                    return false;
                }
                if (!maskDecoder.Init(maskPath, renderer.getMaskSurface())) {
                    Log.e(TAG, "decoder mask init failed!");
                    animDecoder.Close();
                    renderer.clear();
                    return false;
                }
            }
            renderer.addAnimListener(new SurfaceTexture.OnFrameAvailableListener() {
                @Override
                public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                    // Example: the video frame arrives first, so animReady becomes true but
                    // maskReady is false and nothing is drawn; the mask frame then sees animReady,
                    // requests the render and resets both flags.
                    animReady.set(true);
                    if (maskReady.get()) {
                        requestRender();
                        animReady.set(false);
                        maskReady.set(false);
                    }
                }
            });
            renderer.addMaskListener(new SurfaceTexture.OnFrameAvailableListener() {
                @Override
                public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                    maskReady.set(true);
                    if (animReady.get()) {
                        requestRender();
                        animReady.set(false);
                        maskReady.set(false);
                    }
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Returns 0 until SetVideo has created a decoder.
     */
    public int getVideoWidth() {
        return animDecoder != null ? animDecoder.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return animDecoder != null ? animDecoder.getVideoHeight() : 0;
    }

    /**
     * Returns false if playback is already running. Otherwise it starts the worker, which reads
     * the frame rate from the decoder built by a prior successful SetVideo.
     */
    public boolean Play() {
        if (!finish.get()) {
            return false;
        }
        // The thread is stored in the renderer so that onDrawFrame can notify it after latching
        // both textures, which wakes the wait below.
        renderer.thread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    int frameRate = animDecoder.GetFrameRate();
                    // Milliseconds per frame, using integer division: 25 fps gives 40 and 30 fps
                    // gives 33.
                    int interval = 1000 / frameRate;
                    // Cleared inside the lock, so the view counts as playing only once this worker
                    // owns the decoders.
                    finish.set(false);
                    renderer.isUpdate.set(false);
                    isStart = false;
                    while (!finish.get()) {
                        Log.d(TAG, "animDecoder while");
                        if (pause.get() && !finish.get()) {
                            try {
                                Thread.sleep(interval, 0);
                                continue;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                continue;
                            }
                        }
                        long start = System.currentTimeMillis();
                        boolean hasFrame = animDecoder.decode();
                        // IsEnd turns true only after the output end-of-stream is seen or a decode
                        // error occurs.
                        if (animDecoder.IsEnd()) {
                            Log.e(TAG, "animDecoder IsEnd true");
                            renderer.clear();
                            onAnimEnd();
                            return;
                        }
                        if (hasFrame) {
                            // decode the mask until it yields the matching frame
                            boolean isSync = false;
                            // Decodes the mask until one of its decode calls releases a frame, or
                            // until it reaches its end. A raised finish flag also counts as synced
                            // so that the loop exits at once. If the mask ends first, playback
                            // ends.
                            do {
                                if (finish.get() || maskDecoder.decode()) {
                                    isSync = true;
                                    break;
                                }
                            } while (!maskDecoder.IsEnd());
                            if (isSync) {
                                // Waits up to four intervals, 160 ms at 25 fps, for onDrawFrame to
                                // notify this thread after drawing the pair. After a timeout it
                                // continues anyway.
                                synchronized (renderer.thread) {
                                    try {
                                        renderer.thread.wait(4 * interval);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                renderer.isUpdate.set(false);
                                if (!isStart) {
                                    onAnimStart();
                                    isStart = true;
                                }
                            } else {
                                renderer.clear();
                                onAnimEnd();
                                return;
                            }

                        }
                        // Sleeps for the rest of the interval. With 40 ms and a 12 ms decode it
                        // sleeps 28 ms; a 55 ms decode is clamped to 39, so it sleeps 1 ms.
                        try {
                            long end = System.currentTimeMillis();
                            long t = end - start;
                            if (t > interval)
                                t = interval - 1;
                            if (!finish.get())
                                Thread.sleep(interval - t, 0);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached when finish was raised from outside, for example by Release.
                    Log.e(TAG, "animDecoder finish");
                    renderer.clear();
                    onAnimEnd();
                }
            }
        });
        renderer.thread.start();
        return true;
    }

    private void onAnimStart() {
        post(new Runnable() {
            @Override
            public void run() {
                if (videoAnimListener != null)
                    videoAnimListener.onStart();
                AlphaSurfaceView.this.setVisibility(VISIBLE);
            }
        });


    }

    /**
     * Runs on the worker thread. It sets finish so that SetVideo and Play can run again, closes
     * both decoders there, and posts only the callback and the visibility change to the UI thread.
     */
    private void onAnimEnd() {
        finish.set(true);
        if (animDecoder != null)
            animDecoder.Close();
        if (maskDecoder != null)
            maskDecoder.Close();

        post(new Runnable() {
            @Override
            public void run() {
                if (videoAnimListener != null)
                    videoAnimListener.onEnd();
                // INVISIBLE keeps the view's layout space while hiding it.
                AlphaSurfaceView.this.setVisibility(INVISIBLE);
            }
        });
    }

    public void setVideoAnimListener(VideoAnimListener listener) {
        this.videoAnimListener = listener;
    }

    public interface VideoAnimListener {
        void onStart();

        void onEnd();
    }
}
