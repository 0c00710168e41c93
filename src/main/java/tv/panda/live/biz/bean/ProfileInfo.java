/*
 * Carries encoding settings for the published image and for the preview, starting from fixed
 * defaults. initFromDevice replaces the image size, bit rate and frame rate with values that
 * VideoQualityConfig looks up from the saved settings in SettingPrefs.
 */
package tv.panda.live.biz.bean;

import tv.panda.live.util.SettingPrefs;
import tv.panda.live.util.VideoQualityConfig;

public class ProfileInfo {
    /** 图像宽度，单位pixel */
    public int imageWidth = 1280;
    /** 图像高度，单位pixel */
    public int imageHeight = 720;
    /** 图像帧率，单位fps */
    public double imageFps = 29.97;
    /** 图像比特率，单位bps */
    public int imageBitRate = 2 * 1024 * 1024;

    /** 预览宽度，单位pixel */
    public int previewWidth = 848;
    /** 预览高度，单位pixel */
    public int previewHeight = 480;
    /** 预览帧率，单位fps */
    public double previewFps = 15;
    /** 预览比特率，单位bps */
    public int previewBitRate = 1200 * 1024;

    /**
     * Only the image fields change here; the preview fields keep their defaults. The returned size
     * array must have at least two entries, width first and then height.
     */
    public void initFromDevice() {
        int[] size = VideoQualityConfig.resolutionAt(SettingPrefs.getVideoSize());
        this.imageWidth = size[0];
        this.imageHeight = size[1];
        this.imageBitRate = VideoQualityConfig.bitrateAt(SettingPrefs.getVideoBitrate());
        this.imageFps = VideoQualityConfig.frameRateAt(SettingPrefs.getVideoFps());
    }

    /**
     * Lists only the image settings, not the preview ones.
     */
    @Override
    public String toString() {
        return "ProfileInfo{" + "mImageWidth=" + imageWidth + ", mImageHeight=" + imageHeight + ", mImageFPS="
                + imageFps + ", mImageBitRate=" + imageBitRate + '}';
    }
}
