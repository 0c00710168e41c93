package tv.panda.live.panda.stream.views.danmu;

import tv.panda.live.view.LiveRoomRecyclerView;

/**
 * Stores each offset reported by the list in DanmuView.lastScrollTime.
 */
final class ScrollOffsetListener implements LiveRoomRecyclerView.OnScrollOffsetListener {

    private final DanmuView view;

    private ScrollOffsetListener(DanmuView view) {
        this.view = view;
    }

    public static LiveRoomRecyclerView.OnScrollOffsetListener create(DanmuView view) {
        return new ScrollOffsetListener(view);
    }

    @Override
    public void onScrollOffset(long offset) {
        view.lastScrollTime = offset;
    }
}
