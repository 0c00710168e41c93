/*
 * Callback that receives a VideoInfo for the view to display.
 */
package tv.panda.hudong.xingyan.playback.view;

import tv.panda.hudong.xingyan.playback.model.VideoInfo;

/**
 *
 * 视频信息
 */
public interface PlaybackVideoInfoView {

    void showVideoInfo(VideoInfo videoInfo);
}
