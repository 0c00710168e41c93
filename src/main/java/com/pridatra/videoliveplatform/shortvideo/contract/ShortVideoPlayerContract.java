/*
 * Declares the contract for a short video player. The view wraps the underlying player with
 * playback, seek, retry, loading, line-selection and decoding-mode calls, and it exposes duration,
 * position and the stream URL. The room-info presenter starts playback from a URL or a VideoItem.
 */
package com.pridatra.videoliveplatform.shortvideo.contract;

import com.pridatra.videoliveplatform.room.presenter.BaseRoomInfoPresenter;
import com.pridatra.videoliveplatform.room.view.RoomStateView;
import com.pridatra.videoliveplatform.room.view.player.PandaPlayerContainerLayout;
import com.pridatra.videoliveplatform.room.view.player.VideoPlayerLayout;
import com.pridatra.videoliveplatform.room.view.player.dialog.VideoLineSettingsDialog;
import com.pridatra.videoliveplatform.shortvideo.model.VideoItem;

public class ShortVideoPlayerContract {

    public interface View2 extends RoomStateView {

        /**
         * Lets code that holds only the view reach its presenter, typed as the nested Presenter.
         */
        Presenter getPresenter();

        void setPandaPlayerEventListener(PandaPlayerContainerLayout.PandaPlayerEventListener pandaPlayerEventListener);

        /**
         * Unlike the presenter's playStream, the second and third arguments here are a mute flag
         * and a start position.
         */
        void playStream(String url, boolean mute, int playPos);

        void seekTo(int playPos);

        void reset();

        void setRetryCount(int totalChance);

        void setVideo(VideoItem item);

        void setPlayerStateChangedListener(VideoPlayerLayout.PlayerStateChangedListener playerStateChangedListener);

        void pause();

        void resume();

        void stop();

        void release();

        void showLoading();

        void hideLoading();

        void replay();

        void play();

        long getDuration();

        long getCurrentPosition();

        String getStreamUrl();

        VideoLineSettingsDialog.OnLineSelectListener getVideoLineSettingsListener();

        void setVideoHardEncode(boolean hardEncode);
    }

    public static abstract class Presenter extends BaseRoomInfoPresenter<View2> {

        /**
         * Here the extra arguments are a cache switch and a type code rather than a mute flag and
         * a position.
         */
        public abstract void playStream(String url, boolean cache, int type);

        /**
         * Starts playback from a VideoItem instead of a raw URL.
         */
        public abstract void playVideo(VideoItem item, boolean cache, int videoType);
    }

}
