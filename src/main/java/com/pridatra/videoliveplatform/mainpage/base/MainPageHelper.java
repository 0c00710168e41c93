package com.pridatra.videoliveplatform.mainpage.base;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Work the main page does ahead of time. When a page next to the high-energy (short video) tab is
 * selected, the player's libraries are loaded once, so the video page starts playing without that
 * delay.
 */
public class MainPageHelper {

    private static final MainPageHelper INSTANCE = new MainPageHelper();

    private boolean playerPrepared;

    public static MainPageHelper getInstance() {
        return INSTANCE;
    }

    public void prepareHighEnergyPage() {
        if (!playerPrepared) {
            playerPrepared = true;
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        }
    }
}
