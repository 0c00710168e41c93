/*
 * Adapts a long press into a call on the held XYPKLiveRoomFragment; instances come only from the
 * static factory, and the strong final reference keeps the fragment reachable as long as the
 * listener is.
 */
package tv.panda.hudong.xingyan.liveroom.fragment;

import android.view.View;

/**
 * Click consumption is decided by the return value of XYPKLiveRoomFragment.onNoCleanScreenLongClick.
 */
final class PKViewLongClickListener implements View.OnLongClickListener {
    private final XYPKLiveRoomFragment fragment;

    private PKViewLongClickListener(XYPKLiveRoomFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnLongClickListener of(XYPKLiveRoomFragment fragment) {
        return new PKViewLongClickListener(fragment);
    }

    @Override
    public boolean onLongClick(View view) {
        return this.fragment.onNoCleanScreenLongClick(view);
    }
}
