package tv.panda.live.panda.stream.views.gift;

import tv.panda.live.view.LiveRoomRecyclerView;

/**
 * Stores each reported touch time in GiftView.lastTouchTime, which holds off auto-scroll in
 * scrollToBottom.
 */
final class TouchTimeListener implements LiveRoomRecyclerView.OnTouchTimeListener {
    private final GiftView view;

    private TouchTimeListener(GiftView view) {
        this.view = view;
    }

    public static LiveRoomRecyclerView.OnTouchTimeListener create(GiftView view) {
        return new TouchTimeListener(view);
    }

    @Override
    public void onTouchTime(long l) {
        view.lastTouchTime = l;
    }
}
