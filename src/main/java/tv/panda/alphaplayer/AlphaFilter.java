/*
 * Draws a video frame whose per-pixel transparency comes from a second external texture: the
 * fragment shader keeps the image's RGB and uses the mask's luminance as alpha. build must run
 * with a current GL context before onDraw, since it compiles the program and caches the uniform
 * and attribute locations; release frees the program. The model matrix accumulates rotations until
 * clearModel, and onDraw combines it with optional view and projection matrices into the mvp
 * uniform.
 */
package tv.panda.alphaplayer;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

public class AlphaFilter
{
	/**
	 * Both varyings get the same coordinate, so the mask and the image are sampled at the same
	 * position.
	 */
	public static final String NO_FILTER_VERTEX_SHADER ="uniform mat4 mvp;\n" + "attribute vec4 position;\n" + "attribute vec4 inputTextureCoordinate;\n" + "varying vec2 textureCoordinate;\n" + "varying vec2 textureCoordinate2;\n" + "void main(){\n" + "    gl_Position = mvp * position;\n"
			+ "    textureCoordinate = inputTextureCoordinate.xy;\n"+ "    textureCoordinate2 = inputTextureCoordinate.xy;\n"+ "}";
    /**
     * Alpha is the mask's luminance with weights 0.299, 0.587 and 0.114, which sum to 1, so a
     * white mask pixel gives alpha 1.0 and a black one gives 0.
     */
    public static final String NO_FILTER_FRAGMENT_SHADER ="#extension GL_OES_EGL_image_external : require\n"
            + "varying highp vec2 textureCoordinate;\n"
			+ "varying highp vec2 textureCoordinate2;\n"
            + "uniform samplerExternalOES inputImageTexture;\n"
			+ "uniform samplerExternalOES inputMaskTexture;\n"
            + "void main(){\n"
			+ "     highp vec4 mask = texture2D(inputMaskTexture, textureCoordinate2);\n"
            + "     highp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
			+ "     gl_FragColor = vec4(color.r,color.g,color.b, (mask.r*0.299+mask.g*0.587+mask.b*0.114));\n"
            + "}";

	private final float[] mMvpMatrix = new float[16];
	private final float[] mModelMatrix = new float[16];
	/**
	 * Scratch buffer for view times model, reused on every frame.
	 */
	private final float[] mViewModelMatrix = new float[16];
	private GLShader mShader;
	private final String mVertexShader;
	private final String mFragmentShader;
	private static final String TAG = "VideoFilter";

	public AlphaFilter()
	{
		this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
	}

	public AlphaFilter(final String vertexShader, final String fragmentShader)
	{
		mVertexShader = vertexShader;
		mFragmentShader = fragmentShader;
		// Starting from identity means a draw with no rotation and no matrices passes vertex
		// positions through unchanged.
		Matrix.setIdentityM(mMvpMatrix, 0);
		Matrix.setIdentityM(mModelMatrix, 0);
	}

	public void release()
	{
		onDestroy();
	}

	public void build()
	{
		onBuild();
	}

	public void onBuild()
	{
		// The lookups below use the names in the shader sources, so any custom shader must declare
		// mvp, inputImageTexture, inputMaskTexture, position and inputTextureCoordinate.
		mShader = new GLShader(mVertexShader, mFragmentShader);
		shaderUniformMvp = mShader.getUniformLocation("mvp");
		shaderUniformTexture = mShader.getUniformLocation("inputImageTexture");
		shaderUniformMask = mShader.getUniformLocation("inputMaskTexture");
		shaderAttributePosition = mShader.getAttribLocation("position");
		shaderAttributeTextureCoordinate = mShader.getAttribLocation("inputTextureCoordinate");
	}

	public void onDestroy()
	{
		// A second call does nothing because mShader has been cleared.
		if (mShader != null)
		{
			mShader.release();
			mShader = null;
		}
	}

	public void clearModel()
	{
		Matrix.setIdentityM(mModelMatrix, 0);
	}

	public void setRotation(int angle, float x, float y, float z)
	{
		// Each rotation compounds on the current model matrix in call order; clearModel resets it
		// to identity.
		Matrix.rotateM(mModelMatrix, 0, angle, x, y, z);
	}

	public void onDraw(int texture, int maskTexture, Drawable drawable, float[] viewMatrix, float[] projectMatrix)
	{
		mShader.useProgram();
		// Both matrices must be given; if either is null, only the model matrix is sent as mvp.
		if (viewMatrix != null && projectMatrix != null)
		{
			Matrix.multiplyMM(mViewModelMatrix, 0, viewMatrix, 0, mModelMatrix, 0);
			Matrix.multiplyMM(mMvpMatrix, 0, projectMatrix, 0, mViewModelMatrix, 0);
			GLES20.glUniformMatrix4fv(shaderUniformMvp, 1, false, mMvpMatrix, 0);
		}
		else
		{
			GLES20.glUniformMatrix4fv(shaderUniformMvp, 1, false, mModelMatrix, 0);
		}

		// Sampler units 0 and 1 must match the glActiveTexture bindings below: the image on unit 0
		// and the mask on unit 1.
		GLES20.glUniform1i(shaderUniformTexture, 0);
		GLES20.glUniform1i(shaderUniformMask, 1);
		drawable.loadVertexCoordinate(shaderAttributePosition);
		GLES20.glEnableVertexAttribArray(shaderAttributePosition);
		drawable.loadTextureCoordinate(shaderAttributeTextureCoordinate);
		GLES20.glEnableVertexAttribArray(shaderAttributeTextureCoordinate);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, maskTexture);

		drawable.drawArrays();

		GLUtil.checkNoGLES2Error(TAG);
		GLES20.glDisableVertexAttribArray(shaderAttributePosition);
		GLES20.glDisableVertexAttribArray(shaderAttributeTextureCoordinate);
		// This clears only the external binding on unit 1, the unit still active; unit 0 keeps the
		// image texture bound.
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
	}

	/**
	 * onBuild fills these locations and onDraw reads them, which is why build has to run first.
	 */
	private int shaderUniformMvp;
	private int shaderUniformTexture;
	private int shaderUniformMask;

	private int shaderAttributePosition;
	private int shaderAttributeTextureCoordinate;
}
