/*
 * Forwards every touch on the view it is attached to into ChatFragment.handleTouch; the returned
 * boolean decides whether Android treats the event as consumed by that view.
 */
package tv.panda.hudong.xingxiu.liveroom.view.fragment;

import android.view.MotionEvent;
import android.view.View;

final class ChatTouchListener implements View.OnTouchListener {
    private final ChatFragment fragment;

    private ChatTouchListener(ChatFragment chatFragment) {
        this.fragment = chatFragment;
    }

    public static View.OnTouchListener create(ChatFragment chatFragment) {
        return new ChatTouchListener(chatFragment);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return this.fragment.handleTouch(view, motionEvent);
    }
}
