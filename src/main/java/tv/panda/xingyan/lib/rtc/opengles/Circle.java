/*
 * Builds a 180-point unit circle drawn as a triangle fan, with texture coordinates mapping a
 * texture's inscribed disk onto it. Drawable's constructor runs build to fill both direct buffers,
 * and release reaches destroy, which drops them.
 */
package tv.panda.xingyan.lib.rtc.opengles;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Circle extends Drawable {
    private static final String TAG = "Circle";
    private static final boolean DEBUG = true;

    /**
     * 绘制模式：三角扇
     */
    private static final int MODE = GLES20.GL_TRIANGLE_FAN;
    /**
     * One rim vertex every 2 degrees; the fan anchored at the first one forms 178 triangles.
     */
    private static final int VERTEX_COUNT = 180;
    private static final float RADIUS = 1.0f;

    public Circle() {
        super(MODE, VERTEX_COUNT);
    }

    @Override
    protected void build() {
        //顶点坐标
        float[] VERTICES = new float[VERTEX_COUNT * COORDINATE_COUNT];

        ByteBuffer bbVertices = ByteBuffer.allocateDirect(VERTEX_COUNT * COORDINATE_COUNT * SIZEOF_FLOAT);
        bbVertices.order(ByteOrder.nativeOrder());
        mVertexBuffer = bbVertices.asFloatBuffer();
        for (int i = 0; i < VERTEX_COUNT * COORDINATE_COUNT; i = i + 2) {
            float n = VERTEX_COUNT;
            // i / 2 is the vertex index; i = 2 gives 2π/180 ≈ 0.0349 rad and vertex (0.9994,
            // -0.0349).
            float angle = (float) (2 * Math.PI * (i / 2) / n);
            VERTICES[i] = RADIUS * (float) Math.cos(angle);
            // y is negated while texture t below is not, so t grows as vertex y falls.
            VERTICES[i + 1] = RADIUS * (float) Math.sin(angle) * (-1);
        }
        // put leaves the position at 360; it is reset so GL reads from the first vertex.
        mVertexBuffer.put(VERTICES);
        ((Buffer) mVertexBuffer).position(0);

        //纹理坐标
        float[] TEXTURE_COORDINATE = new float[VERTEX_COUNT * COORDINATE_COUNT];
        ByteBuffer bbTextureCoordinate = ByteBuffer.allocateDirect(VERTEX_COUNT * COORDINATE_COUNT * SIZEOF_FLOAT);
        bbTextureCoordinate.order(ByteOrder.nativeOrder());
        mTextureCoordinateBuffer = bbTextureCoordinate.asFloatBuffer();
        for (int i = 0; i < VERTEX_COUNT * COORDINATE_COUNT; i = i + 2) {
            float n = VERTEX_COUNT;
            float angle = (float) (2 * Math.PI * (i / 2) / n);
            // Maps cos and sin from [-1, 1] into [0, 1]; i = 2 gives (0.9997, 0.5175).
            TEXTURE_COORDINATE[i] = (1f + (float) Math.cos(angle)) * 0.5f;
            TEXTURE_COORDINATE[i + 1] = (1f + (float) Math.sin(angle)) * 0.5f;
        }
        mTextureCoordinateBuffer.put(TEXTURE_COORDINATE);
        ((Buffer) mTextureCoordinateBuffer).position(0);
    }

    @Override
    protected void destroy() {
        if (mVertexBuffer != null) {
            ((Buffer) mVertexBuffer).clear();
            mVertexBuffer = null;
        }
        if (mTextureCoordinateBuffer != null) {
            ((Buffer) mTextureCoordinateBuffer).clear();
            mTextureCoordinateBuffer = null;
        }
    }
}
