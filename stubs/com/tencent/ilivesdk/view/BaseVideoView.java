package com.tencent.ilivesdk.view;

/**
 * Stand-in for a video tile of Tencent's iLive SDK, which no registry serves: it keeps its size,
 * rotation and render mode; no frames arrive.
 */
public class BaseVideoView {

    public enum BaseRenderMode {
        SCALE_TO_FIT, BLACK_TO_FILL
    }

    protected int posWidth;
    protected int posHeight;
    protected boolean rotate = true;
    protected BaseRenderMode renderMode = BaseRenderMode.BLACK_TO_FILL;

    public void setPosWidth(int width) {
        this.posWidth = width;
    }

    public void setPosHeight(int height) {
        this.posHeight = height;
    }

    public void setRotate(boolean rotate) {
        this.rotate = rotate;
    }

    public void setSameDirectionRenderMode(BaseRenderMode mode) {
        this.renderMode = mode;
    }
}
