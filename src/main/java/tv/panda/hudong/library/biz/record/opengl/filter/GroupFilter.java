package tv.panda.hudong.library.biz.record.opengl.filter;

import android.content.res.Resources;
import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs its filters one after another, each drawing into a frame buffer texture of the set size;
 * getOutputTexture gives the last result, or the input when there are no filters.
 */
public class GroupFilter extends AFilter {
    private final List<AFilter> filters = new ArrayList<>();
    private final int[] frameBuffer = new int[1];
    private final int[] textures = new int[2];
    private int outputTexture;

    public GroupFilter(Resources res) {
        super(res);
    }

    public void addFilter(AFilter filter) {
        filter.create();
        filter.setSize(mWidth, mHeight);
        filters.add(filter);
    }

    @Override
    public void setSize(int width, int height) {
        if (width == mWidth && height == mHeight && textures[0] != 0) {
            return;
        }
        super.setSize(width, height);
        deleteFrameBuffers();
        GLES20.glGenFramebuffers(1, frameBuffer, 0);
        textures[0] = createTexture(width, height);
        textures[1] = createTexture(width, height);
        for (AFilter filter : filters) {
            filter.setSize(width, height);
        }
    }

    @Override
    public void draw() {
        int input = getTextureId();
        if (filters.isEmpty() || textures[0] == 0) {
            outputTexture = input;
            return;
        }
        int[] viewport = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        GLES20.glViewport(0, 0, mWidth, mHeight);
        int index = 0;
        for (AFilter filter : filters) {
            int target = textures[index % 2];
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, target, 0);
            GLES20.glClearColor(0f, 0f, 0f, 0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            filter.setTextureId(input);
            filter.draw();
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            input = target;
            index++;
        }
        GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
        outputTexture = input;
    }

    public int getOutputTexture() {
        return outputTexture;
    }

    public void clearAll() {
        for (AFilter filter : filters) {
            filter.release();
        }
        filters.clear();
        deleteFrameBuffers();
        release();
    }

    private void deleteFrameBuffers() {
        if (textures[0] != 0) {
            GLES20.glDeleteTextures(2, textures, 0);
            GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
            textures[0] = 0;
            textures[1] = 0;
        }
    }
}
