package tv.panda.hudong.library.biz.record.opengl.agora;

import android.content.res.Resources;
import android.graphics.Bitmap;

import tv.panda.hudong.library.biz.record.opengl.filter.GroupFilter;
import tv.panda.hudong.library.biz.record.opengl.filter.MirrorFilter;
import tv.panda.hudong.library.biz.record.opengl.filter.WaterMarkFilter;

/**
 * The frames sent to the co-hosting engine: the camera frame, mirrored when asked, with the
 * watermark, drawn at the encode size. Its GL objects are made on the first draw, on the thread
 * that draws.
 */
public class AgoraFilter {
    private final Resources res;
    private final int width;
    private final int height;
    private final Bitmap waterMark;
    private GroupFilter groupFilter;
    private MirrorFilter mirrorFilter;
    private boolean mirror;
    private int x;
    private int y;
    private int markWidth;
    private int markHeight;
    private int textureId;

    public AgoraFilter(Resources res, int width, int height, Bitmap waterMark) {
        this.res = res;
        this.width = width;
        this.height = height;
        this.waterMark = waterMark;
    }

    public void setPosition(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.markWidth = width;
        this.markHeight = height;
    }

    public void mirror(boolean mirror) {
        this.mirror = mirror;
        if (mirrorFilter != null) {
            mirrorFilter.mirror(mirror);
        }
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    public void draw() {
        if (groupFilter == null) {
            groupFilter = new GroupFilter(res);
            groupFilter.create();
            mirrorFilter = new MirrorFilter(res);
            mirrorFilter.mirror(mirror);
            groupFilter.addFilter(mirrorFilter);
            if (waterMark != null) {
                WaterMarkFilter waterMarkFilter = new WaterMarkFilter(res);
                waterMarkFilter.setWaterMark(waterMark);
                waterMarkFilter.setPosition(x, y, markWidth, markHeight);
                groupFilter.addFilter(waterMarkFilter);
            }
            groupFilter.setSize(width, height);
        }
        groupFilter.setTextureId(textureId);
        groupFilter.draw();
    }

    public int getOutputTexture() {
        return groupFilter != null ? groupFilter.getOutputTexture() : textureId;
    }
}
