/*
 * Abstract base for a shape drawn with glDrawArrays from two buffers of 2D coordinates, one for
 * vertices and one for texture coordinates, which share the same count and stride. Subclasses fill
 * the buffers in build, called by the constructor, and free them in destroy, called by release.
 */
package tv.panda.alphaplayer;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

public abstract class Drawable {
    public static final int COORDINATE_COUNT = 2;
    public static final int SIZEOF_FLOAT = 4;

    private final int mMode;
    private final int mVertexCount;
    private final int mVertexStride;

    protected FloatBuffer mVertexBuffer;
    protected FloatBuffer mTextureCoordinateBuffer;

    public Drawable(int mode, int vertexCount) {
        mMode = mode;
        mVertexCount = vertexCount;
        // Two floats of 4 bytes each give an 8-byte stride: tightly packed x,y pairs.
        mVertexStride = COORDINATE_COUNT * SIZEOF_FLOAT;

        // build runs inside this constructor, before a subclass's own field initialisers, so it
        // cannot rely on those fields.
        build();

    }

    public void release() {
        destroy();
    }

    public void drawArrays() {
        // Uses the attributes set by the two load methods, which must be called first with enabled
        // attribute handles.
        GLES20.glDrawArrays(mMode, 0, mVertexCount);
    }

    public void loadVertexCoordinate(int coordHandle) {
        GLES20.glVertexAttribPointer(
                coordHandle,
                COORDINATE_COUNT,
                GLES20.GL_FLOAT,
                false,
                mVertexStride,
                mVertexBuffer
        );
    }

    public void loadTextureCoordinate(int coordHandle) {
        GLES20.glVertexAttribPointer(
                coordHandle,
                COORDINATE_COUNT,
                GLES20.GL_FLOAT,
                false,
                mVertexStride,
                mTextureCoordinateBuffer
        );
    }

    protected abstract void build();

    protected abstract void destroy();
}
