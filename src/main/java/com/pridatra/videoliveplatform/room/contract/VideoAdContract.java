/*
 * Video-ad contract: a player view that shows danmu, reports loading and error states, and accepts
 * the player event listener, the room event listener and a VideoAdLayout.VideoAdManager.
 */
package com.pridatra.videoliveplatform.room.contract;

import com.pridatra.videoliveplatform.room.presenter.BaseRoomInfoPresenter;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.room.view.RoomStateView;
import com.pridatra.videoliveplatform.room.view.player.PandaPlayerContainerLayout;
import com.pridatra.videoliveplatform.room.view.player.ad.VideoAdLayout;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.dm.logic.entity.DMMessage;

public class VideoAdContract {

    /**
     * Besides extending BaseRoomInfoPresenter over PlayerView, it also declares
     * MvpPresenter<PlayerView> directly.
     */
    public static abstract class PlayerPresenter extends BaseRoomInfoPresenter<PlayerView> implements MvpPresenter<PlayerView> {

    }

    public interface PlayerView extends RoomStateView {

        void showDanmu(DMMessage dmMessage);


        PlayerPresenter getPresenter();

        void setPandaPlayerEventListener(PandaPlayerContainerLayout.PandaPlayerEventListener pandaPlayerEventListener);

        void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener roomEventListener);


        /**
         * The view is handed the ad manager from outside instead of creating one.
         */
        void setVideoAdManager(VideoAdLayout.VideoAdManager videoAdManager);

        /**
         * Loading and error are shown on the player itself, through methods separate from the
         * player control contract.
         */
        void showPlayerLoading();

        void hidePlayerLoading();

        void showPlayerError();
    }

}
