/*
 * Plays a single video, with no mask, straight into this view's own surface, on a worker thread
 * paced at the video's frame rate. The Surface is created in onSurfaceTextureAvailable, so Play
 * depends on that callback having run first. Each Play creates a fresh stop flag and publishes it
 * as finish. Raising the previous finish stops the earlier worker, and onSurfaceTextureDestroyed
 * raises the current one and releases the decoder and surface under the lock. Start and end are
 * posted to the UI thread, which shows the view and later removes it with GONE.
 */
package tv.panda.alphaplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import java.util.concurrent.atomic.AtomicBoolean;

public class AlphaTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    /**
     * Serialises decoder replacement in Play, the worker's whole run, and the teardown in
     * onSurfaceTextureDestroyed.
     */
    final Object lock = new Object();
    private static final String TAG = "AlphaTextureView";
    private AnimDecoder animDecoder;
    private Surface mSurface;
    /**
     * Always refers to the stop flag of the most recent Play.
     */
    AtomicBoolean finish = new AtomicBoolean(true);
    private AlphaSurfaceView.VideoAnimListener videoAnimListener;
    private Thread thread;

    public AlphaTextureView(Context context) {
        this(context, null);
    }

    public AlphaTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlphaTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOpaque(false);
        setSurfaceTextureListener(this);
    }

    /**
     * Play may be called during playback. It raises the old flag and then blocks on the lock until
     * the old worker has left its loop and closed its decoder.
     */
    public void Play(String path, String maskPath) {
        if (thread != null) {
            finish.set(true);
        }
        // Each worker keeps its own flag, so publishing a newer flag in finish never restarts an
        // old worker.
        final AtomicBoolean stop = new AtomicBoolean(false);
        finish = stop;
        synchronized (lock) {
            if (animDecoder != null)
                animDecoder.Close();
            animDecoder = new AnimDecoder();
            animDecoder.Init(path, mSurface);
        }
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    // A worker that was superseded before it got the lock exits without touching
                    // the decoder.
                    if (stop.get())
                        return;
                    int frameRate = animDecoder.GetFrameRate();
                    // The start callback is posted before the first frame is decoded.
                    onAnimStart();
                    int interval = 1000 / frameRate;
                    while (!stop.get()) {
                        Log.e(TAG, "animDecoder while");
                        long start = System.currentTimeMillis();
                        // The return value is not needed here; released frames go straight to the
                        // view's surface.
                        animDecoder.decode();
                        if (animDecoder.IsEnd()) {
                            Log.e(TAG, "animDecoder IsEnd true");
                            animDecoder.Close();
                            animDecoder = null;
                            onAnimEnd();
                            return;
                        }
                        try {
                            long end = System.currentTimeMillis();
                            long t = end - start;
                            // The same clamp as the GL player: at 30 fps the interval is 33 ms,
                            // and an overlong decode still sleeps 1 ms.
                            if (t > interval)
                                t = interval - 1;
                            Thread.sleep(interval - t, 0);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // The stop flag was raised, so the worker closes and drops the decoder and
                    // then reports the end.
                    Log.e(TAG, "animDecoder finish");
                    animDecoder.Close();
                    animDecoder = null;
                    onAnimEnd();
                }
            }
        });
        thread.start();
    }

    private void onAnimStart() {
        post(new Runnable() {
            @Override
            public void run() {
                if (videoAnimListener != null)
                    videoAnimListener.onStart();
                AlphaTextureView.this.setVisibility(VISIBLE);
            }
        });


    }

    private void onAnimEnd() {
        post(new Runnable() {
            @Override
            public void run() {
                if (videoAnimListener != null)
                    videoAnimListener.onEnd();
                AlphaTextureView.this.setVisibility(GONE);
            }
        });
    }

    public void setVideoAnimListener(AlphaSurfaceView.VideoAnimListener listener) {
        this.videoAnimListener = listener;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
        // Wraps the view's texture in the Surface that Play passes to the decoder.
        mSurface = new Surface(surfaceTexture);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The flag is raised before taking the lock so that a running worker leaves its loop and
        // gives the lock up. Returning true lets TextureView release the texture.
        finish.set(true);
        synchronized (lock) {
            if (animDecoder != null) {
                animDecoder.Close();
                animDecoder = null;
            }
            if (mSurface != null) {
                mSurface.release();
                mSurface = null;
            }
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    public interface VideoAnimListener {
        void onStart();

        void onEnd();
    }

}
