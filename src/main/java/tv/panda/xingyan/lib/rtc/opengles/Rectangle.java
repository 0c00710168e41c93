package tv.panda.xingyan.lib.rtc.opengles;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The full viewport as a strip of two triangles, with the whole texture on it.
 */
public class Rectangle extends Drawable {
    private static final int MODE = GLES20.GL_TRIANGLE_STRIP;
    private static final int VERTEX_COUNT = 4;

    public Rectangle() {
        super(MODE, VERTEX_COUNT);
    }

    @Override
    protected void build() {
        float[] vertices = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
        float[] textureCoordinates = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
        ByteBuffer bbVertices = ByteBuffer.allocateDirect(vertices.length * SIZEOF_FLOAT);
        bbVertices.order(ByteOrder.nativeOrder());
        mVertexBuffer = bbVertices.asFloatBuffer();
        mVertexBuffer.put(vertices);
        ((Buffer) mVertexBuffer).position(0);
        ByteBuffer bbTexture = ByteBuffer.allocateDirect(textureCoordinates.length * SIZEOF_FLOAT);
        bbTexture.order(ByteOrder.nativeOrder());
        mTextureCoordinateBuffer = bbTexture.asFloatBuffer();
        mTextureCoordinateBuffer.put(textureCoordinates);
        ((Buffer) mTextureCoordinateBuffer).position(0);
    }

    @Override
    protected void destroy() {
        mVertexBuffer = null;
        mTextureCoordinateBuffer = null;
    }
}
