/*
 * Holds an offscreen EGL surface of the given size, created in the constructor and freed by
 * release.
 */
package tv.panda.xingyan.lib.rtc.opengles;

public class OffscreenSurface extends EglSurfaceBase {

    public OffscreenSurface(EglCore eglCore, int width, int height) {
        super(eglCore);
        createOffscreenSurface(width, height);
    }

    // Releases the EGL surface.
    public void release() {
        releaseEglSurface();
    }
}
