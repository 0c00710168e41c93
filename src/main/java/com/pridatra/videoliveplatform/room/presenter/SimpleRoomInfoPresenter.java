/*
 * Forwards room-info updates to the video ad player view unchanged and subscribes to nothing.
 */
package com.pridatra.videoliveplatform.room.presenter;

import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.room.contract.VideoAdContract;

public class SimpleRoomInfoPresenter extends VideoAdContract.PlayerPresenter {
    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription subscriptions) {
    }

    @Override
    public void onRoomInfo(EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly) {
        // Updates that arrive while no view is attached are dropped, not kept for later delivery.
        if (isViewAttached()) {
            getView().showRoomState(roomInfo, firstLoad, stateOnly);
        }
    }
}
