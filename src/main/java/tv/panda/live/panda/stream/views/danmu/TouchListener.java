/*
 * Bridges LiveRoomRecyclerView touch-event callbacks to a DanmuView: create wraps the view, and
 * onTouch hands each MotionEvent unchanged to the view's forwarding method as it arrives.
 */
package tv.panda.live.panda.stream.views.danmu;

import android.view.MotionEvent;

import tv.panda.live.view.LiveRoomRecyclerView;

/**
 * Forwards every touch event on the list to DanmuView.forwardTouchToCameraPreview.
 */
final class TouchListener implements LiveRoomRecyclerView.OnTouchEventListener {

    private final DanmuView view;

    private TouchListener(DanmuView view) {
        this.view = view;
    }

    public static LiveRoomRecyclerView.OnTouchEventListener create(DanmuView view) {
        return new TouchListener(view);
    }

    @Override
    public void onTouch(MotionEvent event) {
        view.forwardTouchToCameraPreview(event);
    }
}
