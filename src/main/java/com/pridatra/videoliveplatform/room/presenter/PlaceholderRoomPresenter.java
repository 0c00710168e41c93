/*
 * A chat presenter for the room chat contract that adds no subscriptions, so it fetches nothing
 * and never calls its view.
 */
package com.pridatra.videoliveplatform.room.presenter;

import com.pridatra.videoliveplatform.room.contract.RoomChatContract;

public class PlaceholderRoomPresenter extends RoomChatContract.ChatPresenter {
    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription subscriptions) {
    }
}
