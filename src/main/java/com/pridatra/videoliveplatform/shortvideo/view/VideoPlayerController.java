/*
 * Holds one player reference and forwards pause, stop and release to it; each call does nothing
 * while no player is set. Setting a different player shows its empty view, and setting the same
 * one again only clears its comments.
 */
package com.pridatra.videoliveplatform.shortvideo.view;

import com.pridatra.videoliveplatform.shortvideo.view.player.PandaShortVideoPlayerContainerLayout;

/**
 * 播放器控制器，控制播放器容器的播放 停止 暂停 释放 等操作。
 * 如果要切换播放器，用setPlayer(PandaShortVideoPlayerContainerLayout player);
 */

public class VideoPlayerController {
    PandaShortVideoPlayerContainerLayout player;

    public void setPlayer(PandaShortVideoPlayerContainerLayout player) {
        // Passing null after a player clears the reference without calling the old player.
        if (this.player != player) {
            this.player = player;
            if (this.player != null) {
                this.player.showEmptyView();
            }
        } else if (this.player != null) {
            this.player.clearComments();
        }
    }

    public void pausePlayer() {
        if (player != null) {
            player.pausePlayback();
        }
    }

    public void stopPlayer() {
        if (player != null) {
            player.showLoading();
        }
    }

    /**
     * After release, setPlayer must be called before the other methods act again.
     */
    public void releasePlayer() {
        if (player != null) {
            player.showLoading();
            player.hideLoading();
            player = null;
        }
    }
}
