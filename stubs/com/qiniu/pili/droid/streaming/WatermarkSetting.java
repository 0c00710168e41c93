/*
 * Stand-in for the Qiniu PLDroid streaming SDK (not served by any registry): the watermark drawn on the stream.
 */
package com.qiniu.pili.droid.streaming;

import android.content.Context;

public class WatermarkSetting {
    public enum WATERMARK_SIZE { SMALL, MEDIUM, LARGE }

    private final Context context;
    private int resourceId;
    private WATERMARK_SIZE size = WATERMARK_SIZE.MEDIUM;
    private boolean inJustDecodeBounds = true;
    private float x;
    private float y;

    public WatermarkSetting(Context context) {
        this.context = context;
    }

    public WatermarkSetting setResourceId(int resourceId) {
        this.resourceId = resourceId;
        return this;
    }

    public WatermarkSetting setSize(WATERMARK_SIZE size) {
        this.size = size;
        return this;
    }

    public WatermarkSetting setInJustDecodeBoundsEnabled(boolean enabled) {
        inJustDecodeBounds = enabled;
        return this;
    }

    public WatermarkSetting setCustomPosition(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }
}
