/*
 * Drives an on-demand playback session built on KCGPlay. pause, resume, seekTo and
 * getVideoDuration each return early unless check() passes, then hand the inherited mKcgUrl to the
 * helper's URL builder, play controller or play-state helper. loadPlayUrl builds the play URL from
 * a query that always starts with type=vod and may carry extra parameters.
 */
package com.ksyun.pp;

import android.text.TextUtils;

public class KCGVod extends KCGPlay {

    public VodConfig mVodConfig;

    private String mOtherParas;

    /**
     * 构造函数
     * @param config VOD 视频加速配置参数
     */
    public KCGVod(VodConfig config) {
        this(config, null);
    }

    /**
     * 构造函数
     * @param config VOD 视频加速配置参数
     * @param other VOD 视频加速相关参数
     */
    public KCGVod(VodConfig config, String other) {
        mVodConfig = config;
        mOtherParas = other;
    }

    /**
     * 暂停加速播放
     */
    public void pause() {
        if (!check()) return;

        final String url = mKcgHelper.getUrlHelper().getPauseUrl(mKcgUrl);
        mKcgHelper.getPlayController().pausePlay(url);
    }

    /**
     * 恢复加速播放
     */
    public void resume() {
        if (!check()) return;

        final String url = mKcgHelper.getUrlHelper().getResumeUrl(mKcgUrl);
        mKcgHelper.getPlayController().resumePlay(url);
    }

    /**
     * 视频定位
     * @param seconds seek 位置
     */
    public void seekTo(double seconds) {
        if (!check()) return;

        mKcgHelper.getPlayController().setChannelSeekPosition(mKcgUrl, seconds);
    }

    /**
     * 获取视频总时长
     * @return 视频总时长
     */
    public long getVideoDuration() {
        // A failed check() yields 0 rather than an error.
        if (!check()) return 0L;

        return  mKcgHelper.getPlayStateHelper().getStateTotalDuration(mKcgUrl);
    }

    @Override
    protected String loadPlayUrl() {
        String params;
        // Example: other "a=1" gives "type=vod&a=1"; a null or empty other gives just "type=vod",
        // so no trailing & is added.
        if (!TextUtils.isEmpty(mOtherParas)) {
            params = "type=vod&" + mOtherParas;
        } else {
            params = "type=vod";
        }

        return mKcgHelper.getUrlHelper().getPlayUrl(mKcgUrl, params);
    }
}
