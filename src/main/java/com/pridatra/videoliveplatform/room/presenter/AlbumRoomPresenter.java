/*
 * Forwards room-entry state to the week-star view when one is attached. It binds no subscriptions,
 * so room state is its only input.
 */
package com.pridatra.videoliveplatform.room.presenter;

import com.pridatra.videoliveplatform.album.data.fetcher.AlbumListFetcher;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.room.contract.WeekStarContract;

public class AlbumRoomPresenter extends WeekStarContract.PresenterBase {

    private AlbumListFetcher albumApi;

    public AlbumRoomPresenter(tv.panda.videoliveplatform.AppServices app) {
        albumApi = new AlbumListFetcher(app);
    }

    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription cs) {

    }

    @Override
    public void onRoomInfo(EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly) {
        // State that arrives while no view is attached is dropped, not kept for later.
        if (isViewAttached()) {
            getView().showRoomState(roomInfo, firstLoad, stateOnly);
        }
    }
}
