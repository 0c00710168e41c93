/*
 * Hooks a short-video player calls on its host: the video source, completion, full-screen
 * toggling, closing, play mode, the next video and picking a local file.
 */
package com.pridatra.videoliveplatform.shortvideo.callback;

import com.pridatra.videoliveplatform.activity.H5PlayerActivity;

public interface ShortVideoPlayerCallback {
    @H5PlayerActivity.VIDEO_FROM
    int videoFrom();

    void playCompletion();

    void toggleFullScreenState(boolean toFull);

    void closeLiveRoom(boolean hasNext);

    void startPlayMode();

    void playNext();

    void selectLocalVideo();
}
