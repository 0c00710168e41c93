package tv.panda.xingyan.lib.rtc.video;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A renderer of camera frames whose GL context an encoder shares: each drawn frame's texture is
 * handed to the OnDrawFrameListener. Subclasses draw the frame and return its texture.
 */
public abstract class CameraRenderer implements GLSurfaceView.Renderer {

    public interface OnDrawFrameListener {
        void onDrawFrame(int textureId);
    }

    private volatile OnDrawFrameListener onDrawFrameListener;
    private EGLContext eglContext;

    public void setOnDrawFrameListener(OnDrawFrameListener listener) {
        onDrawFrameListener = listener;
    }

    public EGLContext getEglContext() {
        return eglContext;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        eglContext = EGL14.eglGetCurrentContext();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        int textureId = drawFrame();
        OnDrawFrameListener listener = onDrawFrameListener;
        if (listener != null) {
            listener.onDrawFrame(textureId);
        }
    }

    /**
     * Draws the current camera frame and returns the texture that holds it.
     */
    protected abstract int drawFrame();
}
