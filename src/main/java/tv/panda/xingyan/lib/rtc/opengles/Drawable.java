/*
 * Base for shapes supplied as 2D float vertex and texture coordinate buffers. Subclasses fill the
 * buffers in build, filters point shader attributes at them through the load methods, and
 * drawArrays then draws every vertex in the chosen mode.
 */
package tv.panda.xingyan.lib.rtc.opengles;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

public abstract class Drawable {
    public static final int COORDINATE_COUNT = 2;
    public static final int SIZEOF_FLOAT = 4;

    protected FloatBuffer mVertexBuffer;//顶点坐标缓存
    protected FloatBuffer mTextureCoordinateBuffer;//纹理坐标缓存

    private final int mMode;//绘制模式
    private final int mVertexCount;//顶点数量
    private final int mVertexStride;//每个顶点占用的字节数

    public Drawable(int mode, int vertexCount) {
        this.mMode = mode;
        this.mVertexCount = vertexCount;
        // Both buffers share this tightly packed layout: 2 floats × 4 bytes = 8 bytes per vertex.
        mVertexStride = COORDINATE_COUNT * SIZEOF_FLOAT;
        // Runs the subclass build before the subclass's own constructor body and instance field
        // initializers, so build may rely only on constants and on what it creates.
        build();
    }

    protected abstract void build();

    protected abstract void destroy();

    public void release() {
        destroy();
    }

    /**
     * 绘制
     */
    public void drawArrays() {
        //绘制调用
        GLES20.glDrawArrays(mMode, 0, mVertexCount);
    }

    /**
     * 加载顶点坐标至着色器
     *
     * @param location 着色器属性标识
     */
    public void loadVertexCoordinate(int location) {
        //Load顶点坐标至着色器，浮点型，每一个顶点有2个值表示的坐标点
        GLES20.glVertexAttribPointer(
                location,
                COORDINATE_COUNT,
                GLES20.GL_FLOAT,
                false,
                mVertexStride,
                mVertexBuffer);
    }

    /**
     * 加载纹理坐标至着色器
     *
     * @param location 着色器属性标识
     */
    public void loadTextureCoordinate(int location) {
        //Load纹理坐标至着色器
        GLES20.glVertexAttribPointer(
                location,
                COORDINATE_COUNT,
                GLES20.GL_FLOAT,
                false,
                mVertexStride,
                mTextureCoordinateBuffer);
    }

}
