/*
 * Owns two external OES textures, each wrapped in a SurfaceTexture and a Surface that a decoder
 * renders into, and draws them together with an AlphaFilter on a Rectangle. onSurfaceCreated runs
 * on the GL thread and builds the filter, the shape and both textures. clear releases the surfaces
 * but keeps the texture ids, so createSurface can rebuild the surfaces on the same textures for
 * the next video. onDrawFrame latches the newest frame of both textures, sets isUpdate and
 * notifies the thread stored in thread, which waits on it between frames.
 */
package tv.panda.alphaplayer;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Build;
import android.view.Surface;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class AnimRenderer implements GLSurfaceView.Renderer {
    // Background color for the view
    private float mBackgroundRed = 0.0f;
    private float mBackgroundGreen = 0.0f;
    private float mBackgroundBlue = 0.0f;

    // Rectangle shape, for area drawing
    private Drawable mDrawable;

    // Shader
    private AlphaFilter mGiftFilter;

    /**
     * Passed to the filter on each draw and kept as identity.
     */
    private float[] mViewMatrix = new float[16];
    private float[] mProjectionMatrix = new float[16];

    private SurfaceTexture giftSurfaceTexture;
    private int giftTextureId;

    private SurfaceTexture maskSurfaceTexture;
    private int maskTextureId;
    private Surface animSurface;

    private Surface maskSurface;
    private Context ctx;
    private int index = 0;
    /**
     * Set when a draw has latched new frames; reset by clear and by the player.
     */
    public AtomicBoolean isUpdate = new AtomicBoolean(false);


    public Surface getMaskSurface() {
        return maskSurface;
    }

    public Surface getAnimSurface() {
        return animSurface;
    }

    /**
     * Takes effect only if called before onSurfaceCreated, since glClearColor is set there.
     */
    public void setBackgroundColor(float red, float green, float blue) {
        mBackgroundRed = red;
        mBackgroundGreen = green;
        mBackgroundBlue = blue;
    }

    public AnimRenderer(Context context) {
        super();
        ctx = context;
    }

    /**
     * Can run on the player's worker thread. While either texture is null, onDrawFrame only clears
     * the screen.
     */
    public void clear() {
        isUpdate.set(false);
        if (giftSurfaceTexture != null) {
            giftSurfaceTexture.release();
            giftSurfaceTexture = null;
        }
        if (animSurface != null) {
            animSurface.release();
            animSurface = null;
        }
        if (maskSurfaceTexture != null) {
            maskSurfaceTexture.release();
            maskSurfaceTexture = null;
        }
        if (maskSurface != null) {
            maskSurface.release();
            maskSurface = null;
        }
    }

    public void UpdateTexture() {


    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        GLES20.glClearColor(mBackgroundRed, mBackgroundGreen, mBackgroundBlue, 1.0f);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        mDrawable = new Rectangle();
        mGiftFilter = new AlphaFilter();
        mGiftFilter.build();

        // Indicate estados para matrizes view e projection.
        Matrix.setIdentityM(mViewMatrix, 0);
        Matrix.setIdentityM(mProjectionMatrix, 0);


        // Generate an OES texture for frame rendering
        clear();
        giftTextureId = GLUtil.generateTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        giftSurfaceTexture = new SurfaceTexture(giftTextureId);
        animSurface = new Surface(giftSurfaceTexture);

        maskTextureId = GLUtil.generateTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        maskSurfaceTexture = new SurfaceTexture(maskTextureId);
        maskSurface = new Surface(maskSurfaceTexture);


    }

    /**
     * Does nothing while surfaces exist. Checking only the video texture is enough because clear
     * releases all four objects together.
     */
    public void createSurface() {
        if (giftSurfaceTexture == null) {
            // Recreate the surfaces on the existing OES textures
            giftSurfaceTexture = new SurfaceTexture(giftTextureId);
            animSurface = new Surface(giftSurfaceTexture);
            maskSurfaceTexture = new SurfaceTexture(maskTextureId);
            maskSurface = new Surface(maskSurfaceTexture);
        }
    }

    /**
     * Must follow createSurface, because a SurfaceTexture built there starts with no listener.
     */
    public void addAnimListener(SurfaceTexture.OnFrameAvailableListener listener) {

        giftSurfaceTexture.setOnFrameAvailableListener(listener);
    }

    public void addMaskListener(SurfaceTexture.OnFrameAvailableListener listener) {

        maskSurfaceTexture.setOnFrameAvailableListener(listener);
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 glUnused) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);


        // updateTexImage must run on the GL thread. Latching both in the same draw keeps the video
        // frame and mask frame paired.
        if (giftSurfaceTexture != null && maskSurfaceTexture != null) {
            giftSurfaceTexture.updateTexImage();
            maskSurfaceTexture.updateTexImage();
            isUpdate.set(true);
            // Wakes the worker waiting in the surface player; notifyAll requires holding the
            // thread's monitor.
            if (thread != null) {
                synchronized (thread) {
                    thread.notifyAll();
                }
            }

            mGiftFilter.onDraw(giftTextureId, maskTextureId, mDrawable, mViewMatrix, mProjectionMatrix);
        }


    }

    /**
     * Set by the player and used here only as a monitor.
     */
    public Thread thread;
}
