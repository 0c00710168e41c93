/*
 * Pairs a live room view, which toggles chat, shows DMMessage danmu and takes a room event
 * listener, with a presenter type.
 */
package com.pridatra.videoliveplatform.room.contract;

import com.pridatra.videoliveplatform.room.presenter.BaseRoomInfoPresenter;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.room.view.RoomStateView;

import tv.panda.dm.logic.entity.DMMessage;

public class LiveRoomContract {
    public interface LiveRoomView extends RoomStateView {
        void setChatEnabled(boolean enabled);

        void showDanmu(DMMessage msg);

        LiveRoomPresenter getPresenter();

        void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener callback);
    }

    /**
     * Adds nothing beyond BaseRoomInfoPresenter bound to LiveRoomView.
     */
    public static abstract class LiveRoomPresenter extends BaseRoomInfoPresenter<LiveRoomView> {
    }
}
