/*
 * Draws an animation onto a transparent TextureView from a background thread that runs from
 * construction until it is stopped. The view builds an AnimationRenderer for itself, then a
 * SurfaceListener that owns a RenderThread and starts it at once, without waiting for the surface.
 * On each frame the thread locks the canvas, clears it, hands it to the renderer and pads the
 * frame to at least 70 ms. Frame drawing and surface destruction both lock the same interned
 * string literal, so stopAnimation from the destroy callback cannot run in the middle of a frame.
 */
package com.pridatra.videoliveplatform.room.platformevent.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

public class AnimationTextureView extends TextureView {
    private AnimationRenderer animationRenderer;
    private SurfaceListener surfaceListener;

    public AnimationTextureView(Context context) {
        this(context, null);
    }

    public AnimationTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimationTextureView(Context context, AttributeSet attrs, int defstyle) {
        super(context, attrs, defstyle);
        init();
    }

    private void init() {
        // Created before the thread starts, so that early frames reach the renderer instead of
        // being skipped by the null check in the loop.
        animationRenderer = new AnimationRenderer(this, getContext());
        setOpaque(false);
        surfaceListener = new SurfaceListener();
        setSurfaceTextureListener(surfaceListener);

        // Until the surface is available, lockCanvas returns null, so the first frames reach the
        // renderer with a null canvas.
        if (surfaceListener != null)
            surfaceListener.startRenderThread();
    }

    public void setAnimationTextureViewListener(AnimationListener listener) {
        if (animationRenderer != null) {
            animationRenderer.setListener(listener);
        }
    }

    /**
     * Stops the renderer first, then ends the loop and drops the thread. Nothing in this class
     * starts a new thread afterwards, so the view cannot animate again.
     */
    public void stopAnimation() {
        if (animationRenderer != null)
            animationRenderer.stop();

        if (surfaceListener != null)
            surfaceListener.stopRenderThread();
    }

    public interface AnimationListener {
        void onEvent(String event);
    }

    private class SurfaceListener implements TextureView.SurfaceTextureListener {

        RenderThread renderThread;

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Taken so that a frame already in progress finishes before the renderer and the
            // thread are stopped.
            synchronized ("AnimationTextureView") {
                stopAnimation();
            }
            // Returning true tells the TextureView to release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }

        void stopRenderThread() {
            if (renderThread != null) {
                renderThread.stopRendering();
                renderThread = null;
            }
        }

        void startRenderThread() {
            if (renderThread == null) {
                renderThread = new RenderThread();
            }

            // Thread.start throws IllegalThreadStateException on a thread that was already
            // started; the catch only prints it.
            try {
                renderThread.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class RenderThread extends Thread {
        private volatile boolean running = true;
        // Minimum duration of one frame in milliseconds
        private static final int DRAW_TIME = 70;

        @Override
        public void run() {
            // Thread.interrupted() is static and checks, then clears, the flag of the calling
            // thread, which here is this render thread.
            while (running && !this.interrupted()) {
                long time1 = System.currentTimeMillis();
                synchronized ("AnimationTextureView") {
                    Canvas canvas = null;
                    try {
                        Rect dirtyRect = new Rect(0, 0, getWidth(), getHeight());
                        canvas = lockCanvas(dirtyRect);
                        if (canvas != null && animationRenderer != null) {
                            canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
                            animationRenderer.draw(canvas, getWidth(), getHeight());
                        } else if (canvas == null && animationRenderer != null) {
                            // With no canvas, the renderer is still called with null, so it is
                            // invoked on every tick whether or not a surface exists.
                            animationRenderer.draw(null, getWidth(), getHeight());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        unlockCanvasAndPost(canvas);
                    }
                }

                final long diffTime = System.currentTimeMillis() - time1;

                // Pads each frame to 70 ms. A 20 ms frame sleeps 50 ms, which allows at most about
                // 14 frames a second, and a frame longer than 70 ms loops again without sleeping.
                if (diffTime < DRAW_TIME) {
                    try {
                        sleep(DRAW_TIME - diffTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Clearing running ends the loop at its next check, and interrupt wakes a sleeping thread
         * early; the InterruptedException is printed and the loop then exits.
         */
        void stopRendering() {
            running = false;
            interrupt();
        }
    }

}
