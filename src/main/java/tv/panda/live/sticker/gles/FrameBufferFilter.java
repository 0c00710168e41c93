/*
 * Draws a texture into an offscreen framebuffer using one of two shader programs: one samples an
 * external OES texture, the other a regular 2D texture. Call init first, with a current GL
 * context, to compile both programs. Then call setupFramebuffers to create the framebuffer pair
 * and the RGBA texture attached to the first one; the render methods return -2 until both steps
 * are done. renderWithOesProgram draws into the first framebuffer and returns its texture.
 * renderWith2DProgram attaches a caller-supplied texture to the second framebuffer for one draw
 * and detaches it afterwards. Both methods use the texture transform and output size set
 * beforehand, and can copy the result into a caller's ByteBuffer.
 */
package tv.panda.live.sticker.gles;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;

public class FrameBufferFilter
{
    /**
     * Program handles filled by createPrograms; they stay 0 until init has run.
     */
    protected int program2D;
    protected int oesProgram;
    /**
     * Checked together with framebuffers at the top of both render methods, so a call made before
     * init returns -2.
     */
    protected boolean initialized;
    protected int inputWidth;
    protected int inputHeight;
    protected int outputWidth;
    protected int outputHeight;
    /**
     * These locations are looked up again on every render call from whichever program that call
     * uses, so they only hold the values from the most recent call.
     */
    protected int inputTextureLocation;
    protected int positionLocation;
    protected int textureCoordLocation;
    /**
     * Created two at a time by setupFramebuffers; only index 0 gets a fixed attachment there,
     * while index 1 gets its attachment per call in renderWith2DProgram.
     */
    protected int[] framebuffers = null; // 0 for oes, 1 for 2D
    /**
     * Single-element array holding the texture attached to framebuffers[0]; renderWithOesProgram
     * returns this texture.
     */
    protected int[] textures = null;
    /**
     * Size of textures[0], used to detect a size change in setupFramebuffers; -1 means nothing is
     * allocated.
     */
    private int textureWidth = -1;
    private int textureHeight = -1;

    protected FloatBuffer vertexBuffer;
    protected FloatBuffer textureBuffer;

    /**
     * Full-screen quad in clip space, ordered bottom-left, bottom-right, top-left, top-right so
     * that a 4-vertex GL_TRIANGLE_STRIP covers it.
     */
    private final float[] vertexCoords = {-1.f, -1.f, 1.f, -1.f, -1.f, 1.f, 1.f, 1.f};
    /**
     * Covers the whole texture in the same vertex order as the quad; the vertex shader multiplies
     * each coordinate by textureTransform.
     */
    private final float[] textureCoords = {0.f, 0.f, 1.f, 0.f, 0.f, 1.f, 1.f, 1.f};

    /**
     * Column-major 4x4 matrix uploaded with glUniformMatrix4fv from offset 0, so it must be set
     * with at least 16 floats before either render method runs.
     */
    private float[] textureTransform;

    private int transformLocation;

    /**
     * Shared by both programs: passes the position through unchanged and keeps the xy of the
     * transformed texture coordinate.
     */
    private final String vertexShader = "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "\n" +
            "uniform mat4 textureTransform;\n" +
            "varying vec2 textureCoordinate;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "\ttextureCoordinate = (textureTransform * inputTextureCoordinate).xy;\n" +
            "\tgl_Position = position;\n" +
            "}";

    /**
     * The extension directive has to come first so that samplerExternalOES is available for the
     * external texture.
     */
    private final String oesFragmentShader = "#extension GL_OES_EGL_image_external : require\n" +
            "//varying highp vec2 textureCoordinate;\n" +
            "\n" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform samplerExternalOES inputImageTexture;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "\tgl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    private final String fragmentShader = "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "\tgl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    private final LinkedList<Runnable> runOnDraw = new LinkedList<>();

    /**
     * GL reads vertex arrays from native memory, so the coordinates are copied into direct
     * native-order buffers at 4 bytes per float (8 floats give 32 bytes). The position is then
     * reset to 0 so that GL reads from the start.
     */
    public FrameBufferFilter()
    {
        vertexBuffer = ByteBuffer.allocateDirect(vertexCoords.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(vertexCoords).position(0);
        textureBuffer = ByteBuffer.allocateDirect(textureCoords.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        textureBuffer.put(textureCoords).position(0);
    }

    /**
     * Compiles the shaders, so it must run on the thread that owns the current GL context.
     */
    public void init()
    {
        createPrograms();
        initialized = true;
    }

    /**
     * Protected so that a subclass can build different programs; it also sets initialized itself.
     */
    protected void createPrograms()
    {
        oesProgram = GlTextureUtil.createProgram(vertexShader, oesFragmentShader);
        program2D = GlTextureUtil.createProgram(vertexShader, fragmentShader);
        initialized = true;
    }

    public void setTextureTransform(float[] mtx)
    {
        textureTransform = mtx;
    }

    public void setInputSize(int width, int height)
    {
        inputWidth = width;
        inputHeight = height;
    }

    public void setOutputSize(int width, int height)
    {
        outputWidth = width;
        outputHeight = height;
    }

    /**
     * Returns textures[0] after drawing, or -2 if setupFramebuffers or init has not run. When
     * textureIn is -1, nothing is bound and the sampler uniform is left unset, so the shader
     * samples whatever is bound to unit 0. The caller's textureBuffer has its position reset to 0.
     */
    public int renderWithOesProgram(int textureIn, FloatBuffer vertexBuffer, FloatBuffer textureBuffer, ByteBuffer readDataBuffer)
    {
        if (framebuffers == null || !initialized)
        {
            return -2;
        }
        GLES20.glUseProgram(oesProgram);
        GlTextureUtil.checkGlError("glUseProgram");

        positionLocation = GLES20.glGetAttribLocation(oesProgram, "position");
        inputTextureLocation = GLES20.glGetUniformLocation(oesProgram, "inputImageTexture");
        transformLocation = GLES20.glGetUniformLocation(this.oesProgram, "textureTransform");
        textureCoordLocation = GLES20.glGetAttribLocation(this.oesProgram,
                "inputTextureCoordinate");

        // The vertex positions always come from the filter's own full-screen quad
        this.vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(
                textureCoordLocation, 2, GLES20.GL_FLOAT, false, 0, textureBuffer
        );
        GLES20.glEnableVertexAttribArray(textureCoordLocation);
        GLES20.glUniformMatrix4fv(transformLocation, 1, false, textureTransform, 0);

        if (textureIn != -1)
        {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureIn);
            GLES20.glUniform1i(inputTextureLocation, 0);
        }
        // The draw covers outputWidth x outputHeight of the texture that setupFramebuffers
        // allocated for framebuffers[0].
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
        GlTextureUtil.checkGlError("glBindFramebuffer");
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Reads back while the framebuffer is still bound, before the teardown below. The buffer
        // needs outputWidth*outputHeight*4 bytes; for example, 720x1280 needs 3,686,400 bytes.
        if (readDataBuffer != null)
        {
            GLES20.glReadPixels(
                    0,
                    0,
                    outputWidth,
                    outputHeight,
                    GLES20.GL_RGBA,
                    GLES20.GL_UNSIGNED_BYTE,
                    readDataBuffer
            );
        }
        // Restores default bindings so that later GL code on this context does not inherit this
        // program, framebuffer or texture.
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(textureCoordLocation);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glUseProgram(0);
        return textures[0];
    }

    /**
     * textureOut is drawn into and returned; -2 is returned if setup is incomplete. The vertex,
     * attribute and read-back handling match renderWithOesProgram except for the 2D target and the
     * swapped sizes.
     */
    public int renderWith2DProgram(int textureOut, int textureIn, FloatBuffer vertexBuffer, FloatBuffer textureBuffer, ByteBuffer readDataBuffer)
    {
        if (framebuffers == null || !initialized)
        {
            return -2;
        }
        GLES20.glUseProgram(program2D);
        GlTextureUtil.checkGlError("glUseProgram");

        positionLocation = GLES20.glGetAttribLocation(program2D, "position");
        inputTextureLocation = GLES20.glGetUniformLocation(program2D, "inputImageTexture");
        transformLocation = GLES20.glGetUniformLocation(this.program2D, "textureTransform");
        textureCoordLocation = GLES20.glGetAttribLocation(this.program2D, "inputTextureCoordinate");

        this.vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(
                textureCoordLocation, 2, GLES20.GL_FLOAT, false, 0, textureBuffer
        );
        GLES20.glEnableVertexAttribArray(textureCoordLocation);
        GLES20.glUniformMatrix4fv(transformLocation, 1, false, textureTransform, 0);

        if (textureIn != -1)
        {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIn);
            GLES20.glUniform1i(inputTextureLocation, 0);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[1]);
        GlTextureUtil.checkGlError("glBindFramebuffer");

        // Output size is used with width and height swapped here
        GLES20.glViewport(0, 0, outputHeight, outputWidth);
        // glFramebufferTexture2D acts on the bound framebuffer, so the caller's texture is
        // attached only after framebuffers[1] is bound.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureOut, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        if (readDataBuffer != null)
        {
            // Region size follows the swapped viewport: with outputWidth 720 and outputHeight
            // 1280, it reads a region 1280 wide and 720 tall (still 3,686,400 bytes).
            GLES20.glReadPixels(
                    0,
                    0,
                    outputHeight,
                    outputWidth,
                    GLES20.GL_RGBA,
                    GLES20.GL_UNSIGNED_BYTE,
                    readDataBuffer
            );
        }

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // Detaches textureOut before unbinding so that framebuffers[1] keeps no reference to the
        // caller's texture between calls.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(textureCoordLocation);
        GLES20.glUseProgram(0);
        return textureOut;
    }

    /**
     * Does nothing when called again with the same size. For example, 1280x720 twice allocates
     * once; a later call with 640x360 releases everything and then rebuilds at the new size.
     */
    public void setupFramebuffers(int width, int height)
    {
        if (framebuffers != null)
        {
            if (textureWidth != width || textureHeight != height)
            {
                releaseFramebuffers();
            }
        }

        if (framebuffers == null)
        {
            textureWidth = width;
            textureHeight = height;
            textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            // Uses unit 2 only while allocating and setting parameters; the texture is unbound
            // again before returning.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            // Passing null data allocates uninitialized RGBA storage at the requested size.
            GLES20.glTexImage2D(
                    GLES20.GL_TEXTURE_2D,
                    0,
                    GLES20.GL_RGBA,
                    width,
                    height,
                    0,
                    GLES20.GL_RGBA,
                    GLES20.GL_UNSIGNED_BYTE,
                    null
            );
            // Linear filtering with no mipmap levels lets the texture be sampled without
            // generating mipmaps; the edges are clamped.
            GLES20.glTexParameterf(
                    GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_MAG_FILTER,
                    GLES20.GL_LINEAR
            );
            GLES20.glTexParameterf(
                    GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_MIN_FILTER,
                    GLES20.GL_LINEAR
            );
            GLES20.glTexParameterf(
                    GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_WRAP_S,
                    GLES20.GL_CLAMP_TO_EDGE
            );
            GLES20.glTexParameterf(
                    GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_WRAP_T,
                    GLES20.GL_CLAMP_TO_EDGE
            );

            framebuffers = new int[2];
            GLES20.glGenFramebuffers(2, framebuffers, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, textures[0], 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }

    /**
     * Deletes both GL objects and resets the sizes, so the render methods return -2 and the next
     * setupFramebuffers allocates afresh. A repeated call finds both arrays null and only resets
     * the sizes.
     */
    public void releaseFramebuffers()
    {
        if (textures != null)
        {
            GLES20.glDeleteTextures(1, textures, 0);
            textures = null;
        }
        if (framebuffers != null)
        {
            GLES20.glDeleteFramebuffers(2, framebuffers, 0);
            framebuffers = null;
        }
        textureWidth = -1;
        textureHeight = -1;
    }
}
