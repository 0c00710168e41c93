/*
 * Defines the player contract. The view reports player events to its presenter through the on*
 * methods, and the presenter answers with the play URL, play parameters, player token and live
 * status. The view exposes a wide control surface: start, pause, resume, stop, release and reset,
 * mute, full-screen and landscape modes, loading, error, retry and completion overlays. It also
 * accepts setters that attach player, room, window-display, GIF-edit and state listeners, an error
 * retry policy, and encoding, second-open and P2P options.
 */
package com.pridatra.videoliveplatform.room.contract;

import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.room.VideoInfo;
import com.pridatra.videoliveplatform.room.presenter.BaseRoomInfoPresenter;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.room.view.RoomStateView;
import com.pridatra.videoliveplatform.room.view.player.PandaPlayerContainerLayout;
import com.pridatra.videoliveplatform.room.view.player.VideoPlayerLayout;
import com.pridatra.videoliveplatform.room.view.player.dialog.VideoLineSettingsDialog;
import com.pridatra.videoliveplatform.room.view.player.internal.NonWifiPromptLayout;

import java.util.Map;

public class PlayerControlContract {

    public static abstract class PlayerControlPresenter extends BaseRoomInfoPresenter<PlayerControlView> {
        public abstract void onPlayerStart();

        public abstract void onPlayerState(int state);

        public abstract void onEnterState(EnterRoomState enterRoomState);

        /**
         * Delivers video info together with the player state to move to and an error message.
         */
        public abstract void onVideoInfo(VideoInfo videoInfo, int targetPlayerState, String errorMsg);

        public abstract void onFullScreenChanged(boolean fullScreen);

        public abstract void onPlayerStop();

        public abstract void onMuteChanged(boolean mute);

        public abstract void onPlayerPause();

        /**
         * Together with getPlayParams and getPlayerToken, this supplies what the view needs to
         * open a stream.
         */
        public abstract String getPlayUrl();

        public abstract Map<String, String> getPlayParams();

        public abstract String getPlayerToken();

        public abstract boolean isLivePlaying();
    }

    public interface PlayerControlView extends RoomStateView {

        void showEnterState(EnterRoomState enterRoomState);

        /**
         * isLive and isAutoPlay travel with the URL, so the view can treat live and non-live
         * playback and autoplay differently.
         */
        void showPlayUrl(String playUrl, boolean isLive, boolean isAutoPlay);


        /**
         * The view is given the listener to report the user's choice on the prompt, plus whether
         * it is rotating and whether it is full screen.
         */
        void showNonWifiPrompt(boolean isRotating, NonWifiPromptLayout.PromptListener promptListener, boolean fullScreen);

        boolean isPlaying();

        void pausePlayer();

        void setMute(boolean isMute);

        void startPlayer();

        void setFullScreen(boolean fullScreen);

        void stopPlayer();

        void setLandscape(boolean isLandscape);

        void releasePlayer();

        void resetPlayer();

        void showControls();

        void hideControls();

        void showLoading();

        void hideLoading();

        void showError();

        void hideError();

        void showRetry();

        void hideRetry();

        void showComplete();

        boolean isFullScreen();

        void resumePlayer();


        int getNativeAvrecordOutstripTime();

        void setPlayerGifOutputPath(String gifOutputPath);

        int getNativeAvrecordState();

        /**
         * setPlayerState and getPlayerState keep an int state on the view, alongside the state the
         * presenter receives through onPlayerState.
         */
        void setPlayerState(int state);

        int getPlayerState();

        /**
         * Lets callers reach the presenter paired with this view.
         */
        PlayerControlPresenter getPresenter();

        void setEnableResolutionChange(boolean enabled);

        /**
         * Returns the listener the view supplies for the video line settings dialog.
         */
        VideoLineSettingsDialog.OnLineSelectListener getVideoLineSettingsListener();

        void setPandaPlayerEventListener(PandaPlayerContainerLayout.PandaPlayerEventListener pandaPlayerEventListener);

        void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener roomEventListener);

        void setWindowDisplayChangedListener(PandaPlayerContainerLayout.WindowDisplayListener windowDisplayListener);

        void setVideoHardEncode(boolean isHardEncode);

        void setGifEditStateChangedListener(PandaPlayerContainerLayout.GifEditStateListener gifEditStateListener);

        /**
         * Installs the policy the player layout applies when it retries after an error.
         */
        void setPlayerOnErrorRetryPolicy(VideoPlayerLayout.PlayerErrorRetryPolicy retryPolicy);

        void setSecondOpen(boolean isSecondOpen);

        void setP2PStatus(int p2PStatus);

        void setPlayerStateChangedListener(VideoPlayerLayout.PlayerStateChangedListener stateChangedListener);

        void setP2PServiceType(String p2PServiceType);
    }

}
