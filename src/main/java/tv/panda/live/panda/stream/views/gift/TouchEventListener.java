/*
 * Forwards touch events from the gift list to the camera preview of the attached stream view. This
 * only happens when that view is a KStreamView or a StreamView; a null or other stream view gets
 * nothing.
 */
package tv.panda.live.panda.stream.views.gift;

import android.view.MotionEvent;

import com.talmetro.streamsdk.widget.StreamView;

import tv.panda.live.kstreamer.KStreamView;
import tv.panda.live.view.LiveRoomRecyclerView;

final class TouchEventListener implements LiveRoomRecyclerView.OnTouchEventListener {
    private final GiftView view;

    private TouchEventListener(GiftView view) {
        this.view = view;
    }

    public static LiveRoomRecyclerView.OnTouchEventListener create(GiftView view) {
        return new TouchEventListener(view);
    }

    @Override
    public void onTouch(MotionEvent event) {
        // streamView is read at each touch, so setStreamView can be called after this listener is
        // created.
        if (view.streamView instanceof KStreamView) {
            ((KStreamView) view.streamView).getCameraPreviewFrameView().onTouchEvent(event);
        }else if (view.streamView instanceof StreamView){
            ((StreamView) view.streamView).getCameraPreviewFrameView().onTouchEvent(event);
        }
    }
}
