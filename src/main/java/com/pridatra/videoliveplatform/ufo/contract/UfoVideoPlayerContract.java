package com.pridatra.videoliveplatform.ufo.contract;

import com.pridatra.videoliveplatform.room.contract.PlayerControlContract;

/**
 * The claw machine's front camera: the room's video player, which also follows the game state
 * (hidden while the player watches the machine's own cameras).
 */
public class UfoVideoPlayerContract {

    public interface UfoVideoPlayerView extends PlayerControlContract.PlayerControlView {

        void onPlayerStateChanged(int state);
    }
}
