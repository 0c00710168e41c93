/*
 * Passes room state to the rank presenter base first, then shows it on the view when one is
 * attached.
 */
package com.pridatra.videoliveplatform.room.presenter;

import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.room.contract.RankContract;

public class EnterRoomPresenter extends RankContract.PresenterBase {

    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription cs) {
    }

    @Override
    public void onRoomInfo(EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly) {
        // The base handles the state before the view sees it.
        super.onRoomInfo(roomInfo, firstLoad, stateOnly);
        if (isViewAttached()) {
            getView().showRoomState(roomInfo, firstLoad, stateOnly);
        }
    }
}
