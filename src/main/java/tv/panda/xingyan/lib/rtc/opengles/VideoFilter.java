/*
 * Draws a Drawable textured from an external OES texture through a pass-through shader program.
 * build compiles the program and caches its uniform and attribute locations, which onDraw needs,
 * so build must come first, with a GL context current on the thread. setRotation accumulates into
 * the model matrix and clearModel resets it. onDraw combines that matrix with the caller's
 * matrices into the uploaded mvp.
 */
package tv.panda.xingyan.lib.rtc.opengles;

import tv.panda.alphaplayer.GLUtil;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

public class VideoFilter {
    private static final String TAG = "VideoFilter";

    public static final String NO_FILTER_VERTEX_SHADER = ""
            + "uniform mat4 mvp;\n"
            + "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main(){\n"
            + "    gl_Position = mvp * position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}";

    /**
     * The extension directive makes samplerExternalOES available; the texture must be bound to
     * GL_TEXTURE_EXTERNAL_OES, as onDraw does, not GL_TEXTURE_2D.
     */
    public static final String NO_FILTER_FRAGMENT_SHADER = ""
            + "#extension GL_OES_EGL_image_external : require\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform samplerExternalOES inputImageTexture;\n"
            + "void main(){\n"
            + "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";

    private final String mVertexShader;  //顶点着色器
    private final String mFragmentShader;  //片段着色器

    private GLShader mShader;//OpenGL Program For Shader

    private int shaderUniformMvp;//着色器统一变量句柄
    private int shaderUniformTexture;//着色器纹理句柄

    private int shaderAttributePosition;//着色器属性句柄
    private int shaderAttributeTextureCoordinate;//着色器纹理坐标属性句柄

    private final float[] mMvpMatrix = new float[16];//MVP矩阵
    private final float[] mModelMatrix = new float[16];//模型矩阵
    /**
     * Scratch for the first product, so neither multiply writes into one of its own inputs.
     */
    private final float[] mTempMatrix = new float[16];

    public VideoFilter() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    public VideoFilter(String vertexShader, String fragmentShader) {
        mVertexShader = vertexShader;
        mFragmentShader = fragmentShader;
        Matrix.setIdentityM(mMvpMatrix, 0);
        // Identity start: without rotation or caller matrices, positions reach clip space
        // unchanged.
        Matrix.setIdentityM(mModelMatrix, 0);
    }

    public void onBuild() {
        mShader = new GLShader(mVertexShader, mFragmentShader);

        shaderUniformMvp = mShader.getUniformLocation("mvp");
        shaderUniformTexture = mShader.getUniformLocation("inputImageTexture");

        shaderAttributePosition = mShader.getAttribLocation("position");
        shaderAttributeTextureCoordinate = mShader.getAttribLocation("inputTextureCoordinate");
    }

    public void onDestroy() {
        if (mShader != null) {
            mShader.release();
            mShader = null;
        }
    }

    public void release() {
        // Call onDestroy.
        onDestroy();
    }

    public void build() {
        onBuild();
    }

    public void clearModel() {
        // Drops every rotation applied so far, returning the model matrix to identity.
        Matrix.setIdentityM(mModelMatrix, 0);
    }

    public void setRotation(int angle, float x, float y, float z) {
        // Composes onto the current model matrix, with the angle in degrees; two 90-degree calls
        // about z total 180 until clearModel.
        Matrix.rotateM(mModelMatrix, 0, angle, x, y, z);
    }

    /**
     * Parameters run cameraMatrix then vpMatrix, the reverse of ImageFilter.onDraw, and the
     * product order differs too.
     */
    public void onDraw(int textureId, Drawable drawable, float[] cameraMatrix, float[] vpMatrix) {
        mShader.useProgram();

        if (!(vpMatrix == null || cameraMatrix == null)) {
            // mvp = vpMatrix × cameraMatrix × model, so the model matrix applies to positions
            // first.
            Matrix.multiplyMM(mTempMatrix, 0, cameraMatrix, 0, mModelMatrix, 0);
            Matrix.multiplyMM(mMvpMatrix, 0, vpMatrix, 0, mTempMatrix, 0);
            GLES20.glUniformMatrix4fv(shaderUniformMvp, 1, false, mMvpMatrix, 0);
        } else {
            // If either matrix is null, only the model matrix is uploaded as mvp.
            GLES20.glUniformMatrix4fv(shaderUniformMvp, 1, false, mModelMatrix, 0);
        }

        /*
         * 将着色器的纹理采样器inputImageTexture指向到GL_TEXTURE0的位置。
         */
        GLES20.glUniform1i(shaderUniformTexture, 0);

        //加载顶点坐标至着色器
        drawable.loadVertexCoordinate(shaderAttributePosition);
        //使能顶点数组
        GLES20.glEnableVertexAttribArray(shaderAttributePosition);

        //加载纹理坐标至着色器
        drawable.loadTextureCoordinate(shaderAttributeTextureCoordinate);
        //使能纹理数组
        GLES20.glEnableVertexAttribArray(shaderAttributeTextureCoordinate);

        //激活纹理
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        //绑定纹理
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);

        //绘制调用
        drawable.drawArrays();

        //检测是否有错
        GLUtil.checkNoGLES2Error(TAG);

        //禁用顶点数组
        GLES20.glDisableVertexAttribArray(shaderAttributePosition);
        // Attributes are disabled after the draw so later draws that don't set them don't read
        // this drawable's buffers.
        GLES20.glDisableVertexAttribArray(shaderAttributeTextureCoordinate);

        //解绑纹理
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);

    }
}
