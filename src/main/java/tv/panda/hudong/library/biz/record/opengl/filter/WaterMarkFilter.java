package tv.panda.hudong.library.biz.record.opengl.filter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

/**
 * Draws its input, then a watermark image over the rectangle given by setPosition (pixels from the
 * top left of the frame).
 */
public class WaterMarkFilter extends AFilter {
    private final float[] identity = new float[16];
    private Bitmap waterMark;
    private int waterMarkTexture;
    private int staleTexture;
    private int x;
    private int y;
    private int width;
    private int height;

    public WaterMarkFilter(Resources res) {
        super(res);
        Matrix.setIdentityM(identity, 0);
    }

    public void setWaterMark(Bitmap bitmap) {
        waterMark = bitmap;
        if (waterMarkTexture != 0) {
            staleTexture = waterMarkTexture;
        }
        waterMarkTexture = 0;
    }

    public void setPosition(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public void draw() {
        super.draw();
        if (staleTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{staleTexture}, 0);
            staleTexture = 0;
        }
        if (waterMark == null || waterMark.isRecycled() || width <= 0 || height <= 0) {
            return;
        }
        if (waterMarkTexture == 0) {
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, waterMark, 0);
            waterMarkTexture = textures[0];
        }
        int[] viewport = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        int frameHeight = mHeight > 0 ? mHeight : viewport[3];
        GLES20.glViewport(x, frameHeight - y - height, width, height);
        // The bitmap's first row is its top, so it is drawn flipped to stand upright.
        float[] flip = new float[16];
        Matrix.setIdentityM(flip, 0);
        Matrix.scaleM(flip, 0, 1f, -1f, 1f);
        drawTexture(waterMarkTexture, flip);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
    }
}
