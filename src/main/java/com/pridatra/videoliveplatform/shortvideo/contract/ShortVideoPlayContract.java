/*
 * Extends the room contract with a player-screen view that adds a video item, owner and progress
 * bar listeners, progress, control visibility and reset, player state, release and play-start
 * hooks; no presenter is declared here.
 */
package com.pridatra.videoliveplatform.shortvideo.contract;

import com.pridatra.videoliveplatform.room.contract.RoomMainContract;
import com.pridatra.videoliveplatform.shortvideo.callback.ShortVideoDataCallback;
import com.pridatra.videoliveplatform.shortvideo.callback.ShortVideoPlayerCallback;
import com.pridatra.videoliveplatform.shortvideo.model.VideoItem;

public class ShortVideoPlayContract extends RoomMainContract {

    public interface View2 extends RoomMainContract.RoomMainView {

        void setVideoItem(VideoItem item);

        void setOwnerControlListener(ShortVideoPlayerCallback controlListener);

        void setProgressBarControlListener(ShortVideoDataCallback controlListener);

        void updateProgress(long currentPosition, long duration);

        void showControls();

        void hideControls();

        /**
         * The player state is a plain int whose values are defined outside this interface.
         */
        void updatePlayerState(int playerState);

        void resetControls();

        void release();

        void prepareForPlay();

        void onPlayStarted();
    }
}
