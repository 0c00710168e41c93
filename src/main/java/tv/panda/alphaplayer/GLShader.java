package tv.panda.alphaplayer;

import android.opengl.GLES20;
import android.util.Log;

/**
 * A GL program built from a vertex and a fragment shader source. Needs a current GL context.
 */
public class GLShader {
    private static final String TAG = "GLShader";

    private int mProgram;

    public GLShader(String vertexSource, String fragmentSource) {
        int vertex = compile(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        mProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgram, vertex);
        GLES20.glAttachShader(mProgram, fragment);
        GLES20.glLinkProgram(mProgram);
        int[] status = new int[1];
        GLES20.glGetProgramiv(mProgram, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(mProgram));
        }
        // The program keeps what it needs once linked.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        GLUtil.checkGlError("GLShader");
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    public int getUniformLocation(String name) {
        return GLES20.glGetUniformLocation(mProgram, name);
    }

    public int getAttribLocation(String name) {
        return GLES20.glGetAttribLocation(mProgram, name);
    }

    public void useProgram() {
        GLES20.glUseProgram(mProgram);
    }

    public void release() {
        if (mProgram != 0) {
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
        }
    }
}
