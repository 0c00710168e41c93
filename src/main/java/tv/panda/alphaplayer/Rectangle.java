package tv.panda.alphaplayer;

import android.opengl.GLES20;

/**
 * The whole view as one quad (a triangle strip of four vertices), with the texture flipped
 * vertically as video frames arrive.
 */
public class Rectangle extends Drawable {
    private static final float[] VERTICES = {
            -1f, -1f,
            1f, -1f,
            -1f, 1f,
            1f, 1f,
    };
    private static final float[] TEXTURE_COORDINATES = {
            0f, 1f,
            1f, 1f,
            0f, 0f,
            1f, 0f,
    };

    public Rectangle() {
        super(GLES20.GL_TRIANGLE_STRIP, 4);
    }

    @Override
    protected void build() {
        mVertexBuffer = GLUtil.createFloatBuffer(VERTICES);
        mTextureCoordinateBuffer = GLUtil.createFloatBuffer(TEXTURE_COORDINATES);
    }

    @Override
    protected void destroy() {
        mVertexBuffer = null;
        mTextureCoordinateBuffer = null;
    }
}
