package tv.panda.live.panda.stream.views.danmu;

import android.view.MotionEvent;

import tv.panda.live.view.LiveRoomRecyclerView;

/**
 * Forwards every touch event on the list to DanmuView.onMessageListScrolled, which handles it.
 */
final class TouchListener implements LiveRoomRecyclerView.OnTouchListener {

    private final DanmuView view;

    private TouchListener(DanmuView view) {
        this.view = view;
    }

    public static LiveRoomRecyclerView.OnTouchListener create(DanmuView view) {
        return new TouchListener(view);
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        view.onMessageListScrolled(event);
    }
}
