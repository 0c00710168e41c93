package tv.panda.hudong.xingyan.playback.view;

import tv.panda.hudong.xingyan.playback.model.DanmuModel;

public interface DanmuView {

    /**
     * Times here are int while getPlaybackTime returns long; callers convert.
     */
    void addDanmu(DanmuModel danmuModel, int playback_time);

    long getPlaybackTime();

    void seekTo(int playbackTime);
}
