package com.pridatra.videoliveplatform.ufo.presenter;

import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.ufo.contract.GiftContract;

/**
 * Hands the room's state to the claw machine room's gift layer.
 */
public class GiftPresenter extends GiftContract.Presenter {

    @Override
    public void onRoomInfo(EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly) {
        if (getView() != null) {
            getView().updateRoomState(roomInfo, firstLoad, stateOnly);
        }
    }
}
