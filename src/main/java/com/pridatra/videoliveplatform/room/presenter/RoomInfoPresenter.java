/*
 * Presenter with no streams of its own: it forwards each room update, with its firstLoad and
 * stateOnly flags, to the attached view, and drops the update when no view is attached.
 */
package com.pridatra.videoliveplatform.room.presenter;

import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.room.contract.LiveRoomContract;

public class RoomInfoPresenter extends LiveRoomContract.LiveRoomPresenter {

    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription cs) {
    }

    @Override
    public void onRoomInfo(EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly) {
        if (isViewAttached()) {
            getView().showRoomState(roomInfo, firstLoad, stateOnly);
        }
    }

}
