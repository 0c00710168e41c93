/*
 * The target is a static method, so the held fragment goes in as its first argument alongside the
 * clicked view; instances come only from the static factory, typed as View.OnClickListener.
 */
package tv.panda.hudong.xingyan.liveroom.fragment;

import android.view.View;

/**
 * Holds the fragment strongly and sends every click to access$6000.
 */
final class LiveRoomClickListener4 implements View.OnClickListener {
    private final XYLiveRoomFragment fragment;

    private LiveRoomClickListener4(XYLiveRoomFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener of(XYLiveRoomFragment fragment) {
        return new LiveRoomClickListener4(fragment);
    }

    @Override
    public void onClick(View view) {
        XYLiveRoomFragment.access$6000(this.fragment, view);
    }
}
