/*
 * Transparent TextureView that runs an AnimationRenderer on a background thread once its surface
 * exists. Each loop iteration locks the canvas, clears it, asks the renderer for the next frame
 * and posts it, then sleeps so an iteration lasts about 70 ms. The render loop and surface
 * teardown lock on the same interned string literal, so teardown waits for a frame in progress.
 * stopRendering halts both the renderer and the thread.
 */
package com.pridatra.videoliveplatform.room.view.extend.platformevent.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

public class AnimationTextureView extends TextureView {

    private AnimationRenderer renderer;
    private SurfaceListener surfaceListener;


    public AnimationTextureView(Context context) {
        this(context, null);
    }

    public AnimationTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimationTextureView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        renderer = new AnimationRenderer(this, getContext());
        setOpaque(false);
        surfaceListener = new SurfaceListener();
        setSurfaceTextureListener(surfaceListener);
        // The thread starts once the surface exists, in onSurfaceTextureAvailable.
    }
    public void setAnimationTextureViewListener(AnimationListener listener) {
        if(renderer != null){
            renderer.setAnimationListener(listener);
        }
    }
    public void stopRendering() {
        if(renderer != null){
            renderer.stop();
        }
        if(surfaceListener != null){
            surfaceListener.stopThread();
        }
    }

    private class SurfaceListener implements SurfaceTextureListener {

        RenderThread renderThread;

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            startThread();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Holding the lock the render loop uses means stopRendering runs only between frames,
            // never while a canvas is locked.
            synchronized ("AnimationTextureView") {
                stopRendering();
            }
            // Returning true tells the framework the SurfaceTexture may be released, since no more
            // drawing will happen on it.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }

        void stopThread() {
            if (renderThread != null) {
                renderThread.halt();
                renderThread = null;
            }
        }

        /**
         * stopThread sets the field to null, so a later call creates a new thread; calling start
         * on a thread already started throws, which is caught and printed here.
         */
        void startThread() {
            if (renderThread == null) {
                renderThread = new RenderThread();
            }
            try {
                renderThread.start();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private class RenderThread extends Thread {

        /**
         * Volatile so halt, called from another thread, is seen by the loop at its next check.
         */
        private volatile boolean running = true;

        @Override
        public void run() {
            while (running && !interrupted()) {
                long start = System.currentTimeMillis();
                synchronized ("AnimationTextureView") {
                    Canvas canvas = null;
                    try {
                        Rect dirty = new Rect(0, 0, getWidth(), getHeight());
                        canvas = lockCanvas(dirty);
                        if (canvas != null && renderer != null) {
                            canvas.drawColor(0, android.graphics.PorterDuff.Mode.CLEAR);
                            renderer.drawFrame(canvas, getWidth(), getHeight());
                        } else if (canvas == null && renderer != null){
                            // Without a canvas the renderer still advances its frame index and can
                            // still detect the end of the animation, though nothing is drawn.
                            renderer.drawFrame(null, getWidth(), getHeight());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // 把绘图资源给释放掉
                        unlockCanvasAndPost(canvas);
                    }
                }
                long end = System.currentTimeMillis();
                long temp = end - start;
                // Pads each iteration to 70 ms: a frame that took 20 ms to draw is followed by a
                // 50 ms sleep, giving roughly 14 frames per second.
                if (temp < 70) {
                    try {
                        sleep(70 - temp);
                    } catch (InterruptedException e) {
                        // Catching the interrupt sent by halt clears the interrupted flag, so
                        // leaving the loop then depends on running being false.
                        e.printStackTrace();
                    }
                }
            }
        }
        void halt() {
            running = false;
            interrupt();
        }
    }

    public interface AnimationListener {
        void onAnimationEnd(String animationName);
    }
}
