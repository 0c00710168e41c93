/*
 * Records the touch time the gift list reports into GiftView.lastTouchTime. scrollToBottom
 * compares it with System.currentTimeMillis, so it has to be in the same milliseconds clock.
 */
package tv.panda.live.panda.stream.views.gift;

import tv.panda.live.view.LiveRoomRecyclerView;

final class TouchTimeListener implements LiveRoomRecyclerView.RoomRVTouchListener {
    private final GiftView view;

    private TouchTimeListener(GiftView view) {
        this.view = view;
    }

    public static LiveRoomRecyclerView.RoomRVTouchListener create(GiftView view) {
        return new TouchTimeListener(view);
    }

    @Override
    public void onTouch(long l) {
        view.lastTouchTime = l;
    }
}
