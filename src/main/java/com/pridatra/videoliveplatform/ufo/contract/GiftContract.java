package com.pridatra.videoliveplatform.ufo.contract;

import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.room.presenter.BaseRoomInfoPresenter;
import com.pridatra.videoliveplatform.ufo.view.layout.UfoLiveRoomLayout;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.MvpView;
import tv.panda.dm.logic.entity.DMMessage;

/**
 * The claw machine room's gift layer.
 */
public class GiftContract {

    public interface GiftLayerView extends MvpView {

        MvpPresenter getPresenter();

        void updateRoomState(EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly);

        void onFullscreenChanged(boolean fullscreen);

        void setLiveRoomEventListener(UfoLiveRoomLayout.UfoLiveRoomEventListener listener);

        void onChatEvent(DMMessage message);
    }

    public static abstract class Presenter extends BaseRoomInfoPresenter<GiftLayerView> {
    }
}
