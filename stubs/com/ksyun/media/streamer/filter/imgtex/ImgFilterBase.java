/*
 * Stand-in for the KSYun live streamer SDK (com.ksyun.media.streamer; not served by any registry): an image filter. The stand-in renders nothing, so no filter supports
 * the beauty ratios; it keeps the values it is given.
 */
package com.ksyun.media.streamer.filter.imgtex;

public class ImgFilterBase {
    public interface OnErrorListener {
        void onError(ImgFilterBase filter, int errno);
    }

    private float whitenRatio;
    private float ruddyRatio;
    private float grindRatio;

    public boolean isWhitenRatioSupported() {
        return false;
    }

    public void setWhitenRatio(float ratio) {
        whitenRatio = ratio;
    }

    public boolean isRuddyRatioSupported() {
        return false;
    }

    public void setRuddyRatio(float ratio) {
        ruddyRatio = ratio;
    }

    public boolean isGrindRatioSupported() {
        return false;
    }

    public void setGrindRatio(float ratio) {
        grindRatio = ratio;
    }
}
