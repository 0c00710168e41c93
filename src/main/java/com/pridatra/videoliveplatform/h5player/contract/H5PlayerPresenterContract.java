/*
 * Splits H5 stream playback into a presenter and a view. The presenter, built on the room-info
 * presenter base, decides whether a URL may be played. The view, a room state view, owns the
 * player: it plays, pauses, resumes, stops, reports position and duration, toggles controls and
 * loading, and exposes the listeners for line selection and player events.
 */
package com.pridatra.videoliveplatform.h5player.contract;

import com.pridatra.videoliveplatform.room.presenter.BaseRoomInfoPresenter;
import com.pridatra.videoliveplatform.room.view.RoomStateView;
import com.pridatra.videoliveplatform.room.view.player.PandaPlayerContainerLayout;
import com.pridatra.videoliveplatform.room.view.player.VideoPlayerLayout;
import com.pridatra.videoliveplatform.room.view.player.dialog.VideoLineSettingsDialog;

public class H5PlayerPresenterContract {


    public static abstract class Presenter extends BaseRoomInfoPresenter<View2> {


        /**
         * Checks network and dialogs before playing, then calls the view's play with the same
         * arguments.
         */
        public abstract void play(String url, boolean mute, int msec);
    }

    public interface View2 extends RoomStateView {

        public void setLine(int line);

        public void resume();

        public void pause();

        long getCurrentPosition();

        long getDuration();

        long getLastDuration();

        public void stop();

        public void showControls();

        public void hideControls();

        public Presenter getPresenter();

        public void showLoading();

        public void hideLoading();

        VideoLineSettingsDialog.OnLineSelectListener getVideoLineSettingsListener();

        void setPandaPlayerEventListener(PandaPlayerContainerLayout.PandaPlayerEventListener listener);
        void setPlayerStateChangedListener(VideoPlayerLayout.PlayerStateChangedListener lister);

        /**
         * Starts playback directly, with no checks; the presenter calls it once playing is
         * allowed.
         */
        public void play(String url, boolean mute, int msec);
    }
}
