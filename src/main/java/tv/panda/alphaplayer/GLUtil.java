/*
 * Turns pending OpenGL ES 2.0 errors into exceptions, packs float arrays into buffers GL can read,
 * and creates or deletes single textures. The texture helpers check for errors right after their
 * GL calls, so they must run on a thread with a current GL context.
 */
package tv.panda.alphaplayer;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GLUtil {

    public static final String TAG = "GLUtil";

    private GLUtil() {
    }

    /**
     * Reads one error flag through glGetError. On error it logs the code in hex (1280 appears as
     * glError 0x500) and then throws with the op name prefixed.
     */
    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            String msg = op + ": glError 0x" + Integer.toHexString(error);
            Log.e("GLUtil",msg);
            throw new RuntimeException(msg);
        }
    }

    /**
     * Makes the same check as checkGlError but does not log, and it prints the error code in
     * decimal.
     */
    public static void checkNoGLES2Error(String msg) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(msg + ": GLES20 error: " + error);
        }
    }


    public static FloatBuffer createFloatBuffer(float[] coordinates) {
        // Allocates four bytes per float in direct memory with native byte order, so the GL driver
        // can read the values in place.
        ByteBuffer bb = ByteBuffer.allocateDirect(coordinates.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(coordinates);
        // Rewinds the buffer so readers start at the first coordinate and not after the last put.
        fb.position(0);
        return fb;
    }



    /**
     * The new texture stays bound to target when this returns, so later texture calls on target
     * act on it. It uses linear filtering and clamps both axes to the edge.
     */
    public static int generateTexture(int target) {
        final int[] textureHandles = new int[1];
        GLES20.glGenTextures(1, textureHandles, 0);
        final int textureHandle = textureHandles[0];

        GLES20.glBindTexture(target, textureHandle);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        checkNoGLES2Error("generateTexture");

        return textureHandle;
    }



    public static void deleteTexture(int texture){
        final int[] textureHandles = new int[1];
        textureHandles[0] = texture;
        GLES20.glDeleteTextures(1, textureHandles, 0);
        checkNoGLES2Error("deleteTexture");
    }

}
