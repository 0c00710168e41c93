/*
 * Bridges LiveRoomRecyclerView touch callbacks to a field on a DanmuView; create wraps the view,
 * and each onTouch overwrites the stored time, so only the latest touch is kept.
 */
package tv.panda.live.panda.stream.views.danmu;

import tv.panda.live.view.LiveRoomRecyclerView;

/**
 * Stores the time of each touch on the list in DanmuView.lastScrollTime.
 */
final class ScrollOffsetListener implements LiveRoomRecyclerView.RoomRVTouchListener {

    private final DanmuView view;

    private ScrollOffsetListener(DanmuView view) {
        this.view = view;
    }

    public static LiveRoomRecyclerView.RoomRVTouchListener create(DanmuView view) {
        return new ScrollOffsetListener(view);
    }

    @Override
    public void onTouch(long time) {
        view.lastScrollTime = time;
    }
}
