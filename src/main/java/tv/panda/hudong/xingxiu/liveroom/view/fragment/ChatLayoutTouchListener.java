/*
 * Relays every touch event dispatched by a LiveRoomLayout to ChatFragment.handleTouchOutside,
 * together with the layout fixed at creation. The fragment and layout are both final, so one
 * instance always targets the same pair; build it through create.
 */
package tv.panda.hudong.xingxiu.liveroom.view.fragment;

import android.view.MotionEvent;

import tv.panda.hudong.xingxiu.liveroom.view.widget.LiveRoomLayout;

/*package*/
final class ChatLayoutTouchListener implements LiveRoomLayout.TouchListener {

    private final ChatFragment fragment;
    private final LiveRoomLayout layout;

    private ChatLayoutTouchListener(ChatFragment fragment, LiveRoomLayout layout) {
        this.fragment = fragment;
        this.layout = layout;
    }

    public static LiveRoomLayout.TouchListener create(ChatFragment fragment, LiveRoomLayout layout) {
        return new ChatLayoutTouchListener(fragment, layout);
    }

    @Override
    public void dispatchTouch(MotionEvent event) {
        fragment.handleTouchOutside(layout, event);
    }

}
