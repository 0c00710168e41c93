package tv.panda.hudong.library.biz.record.opengl.sensetime;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The GL work around the camera frame: preProcess turns the camera's external texture into a 2D
 * texture of the set size (turned and mirrored as adjustTextureBuffer says), onDrawFrame draws a
 * 2D texture centre-cropped into the current viewport, and saveTextureToFrameBuffer reads a
 * texture's pixels back.
 */
public class STGLRender {
    private static final String TAG = "STGLRender";
    private static final String VERTEX_SHADER =
            "attribute vec4 position;\n"
                    + "attribute vec4 inputTextureCoordinate;\n"
                    + "varying vec2 textureCoordinate;\n"
                    + "void main() {\n"
                    + "    gl_Position = position;\n"
                    + "    textureCoordinate = inputTextureCoordinate.xy;\n"
                    + "}\n";
    private static final String OES_FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;\n"
                    + "varying vec2 textureCoordinate;\n"
                    + "uniform samplerExternalOES inputImageTexture;\n"
                    + "void main() {\n"
                    + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
                    + "}\n";
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "varying vec2 textureCoordinate;\n"
                    + "uniform sampler2D inputImageTexture;\n"
                    + "void main() {\n"
                    + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
                    + "}\n";
    private static final float[] CUBE = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEXTURE_NO_ROTATION = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};
    private static final float[] TEXTURE_ROTATED_90 = {1f, 1f, 1f, 0f, 0f, 1f, 0f, 0f};
    private static final float[] TEXTURE_ROTATED_180 = {1f, 0f, 0f, 0f, 1f, 1f, 0f, 1f};
    private static final float[] TEXTURE_ROTATED_270 = {0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f};
    private static final float[] TEXTURE_FLIPPED = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private int oesProgram;
    private int program;
    private int width;
    private int height;
    private final int[] frameBuffer = new int[1];
    private final int[] frameTexture = new int[2];
    private final FloatBuffer cubeBuffer = floatBuffer(CUBE);
    private FloatBuffer textureBuffer = floatBuffer(TEXTURE_NO_ROTATION);
    private FloatBuffer displayCubeBuffer = floatBuffer(CUBE);
    private final FloatBuffer displayTextureBuffer = floatBuffer(TEXTURE_FLIPPED);
    private boolean initialized;

    public void init(int width, int height) {
        if (initialized && this.width == width && this.height == height) {
            return;
        }
        destroy();
        this.width = width;
        this.height = height;
        oesProgram = createProgram(VERTEX_SHADER, OES_FRAGMENT_SHADER);
        program = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        GLES20.glGenFramebuffers(1, frameBuffer, 0);
        GLES20.glGenTextures(2, frameTexture, 0);
        for (int texture : frameTexture) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                    GLES20.GL_UNSIGNED_BYTE, null);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        initialized = true;
    }

    /**
     * The camera picture's turn (0, 90, 180 or 270 degrees) and whether it is mirrored.
     */
    public void adjustTextureBuffer(int orientation, boolean flipHorizontal) {
        float[] coords;
        switch (orientation) {
            case 90:
                coords = TEXTURE_ROTATED_90.clone();
                break;
            case 180:
                coords = TEXTURE_ROTATED_180.clone();
                break;
            case 270:
                coords = TEXTURE_ROTATED_270.clone();
                break;
            default:
                coords = TEXTURE_NO_ROTATION.clone();
                break;
        }
        if (flipHorizontal) {
            for (int i = 0; i < coords.length; i += 2) {
                coords[i] = 1f - coords[i];
            }
        }
        textureBuffer = floatBuffer(coords);
    }

    /**
     * Fits an image of imageWidth x imageHeight into a display of displayWidth x displayHeight,
     * filling it and cutting off what sticks out.
     */
    public void calculateVertexBuffer(int displayWidth, int displayHeight, int imageWidth, int imageHeight) {
        if (displayWidth <= 0 || displayHeight <= 0 || imageWidth <= 0 || imageHeight <= 0) {
            return;
        }
        float ratio = Math.max((float) displayWidth / imageWidth, (float) displayHeight / imageHeight);
        float scaleX = imageWidth * ratio / displayWidth;
        float scaleY = imageHeight * ratio / displayHeight;
        float[] cube = new float[CUBE.length];
        for (int i = 0; i < CUBE.length; i += 2) {
            cube[i] = CUBE[i] * scaleX;
            cube[i + 1] = CUBE[i + 1] * scaleY;
        }
        displayCubeBuffer = floatBuffer(cube);
    }

    /**
     * Draws the camera's external texture into a 2D texture and returns it; with a buffer given,
     * its pixels are also read into the buffer.
     */
    public int preProcess(int oesTextureId, ByteBuffer buffer) {
        if (!initialized) {
            return -1;
        }
        draw(oesProgram, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTextureId, frameTexture[0], cubeBuffer, textureBuffer);
        if (buffer != null) {
            readPixels(frameTexture[0], buffer);
        }
        return frameTexture[0];
    }

    public void onDrawFrame(int textureId) {
        if (!initialized) {
            return;
        }
        GLES20.glUseProgram(program);
        bindAttributes(program, displayCubeBuffer, displayTextureBuffer);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImageTexture"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Copies the texture into a frame buffer of the set size and reads its RGBA pixels into buffer.
     */
    public void saveTextureToFrameBuffer(int textureId, ByteBuffer buffer) {
        if (!initialized) {
            return;
        }
        draw(program, GLES20.GL_TEXTURE_2D, textureId, frameTexture[1], cubeBuffer, floatBuffer(TEXTURE_FLIPPED));
        readPixels(frameTexture[1], buffer);
    }

    public void destroy() {
        if (!initialized) {
            return;
        }
        GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
        GLES20.glDeleteTextures(2, frameTexture, 0);
        GLES20.glDeleteProgram(oesProgram);
        GLES20.glDeleteProgram(program);
        initialized = false;
    }

    private void draw(int useProgram, int target, int inputTexture, int outputTexture, FloatBuffer cube, FloatBuffer texture) {
        int[] viewport = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, outputTexture, 0);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(useProgram);
        bindAttributes(useProgram, cube, texture);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, inputTexture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(useProgram, "inputImageTexture"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glBindTexture(target, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
    }

    private void readPixels(int texture, ByteBuffer buffer) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture, 0);
        ((Buffer) buffer).position(0);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    private static void bindAttributes(int useProgram, FloatBuffer cube, FloatBuffer texture) {
        int position = GLES20.glGetAttribLocation(useProgram, "position");
        int coordinate = GLES20.glGetAttribLocation(useProgram, "inputTextureCoordinate");
        ((Buffer) cube).position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, cube);
        GLES20.glEnableVertexAttribArray(position);
        ((Buffer) texture).position(0);
        GLES20.glVertexAttribPointer(coordinate, 2, GLES20.GL_FLOAT, false, 0, texture);
        GLES20.glEnableVertexAttribArray(coordinate);
    }

    private static FloatBuffer floatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values);
        ((Buffer) buffer).position(0);
        return buffer;
    }

    private static int createProgram(String vertexSource, String fragmentSource) {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "could not link program: " + GLES20.glGetProgramInfoLog(program));
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
