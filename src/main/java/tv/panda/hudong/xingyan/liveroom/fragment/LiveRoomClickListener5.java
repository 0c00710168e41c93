/*
 * The click goes to a static fragment method, so the listener passes its held fragment as the
 * first argument next to the view; only the static factory can build one.
 */
package tv.panda.hudong.xingyan.liveroom.fragment;

import android.view.View;

/**
 * Holds the fragment strongly and sends every click to access$6200.
 */
final class LiveRoomClickListener5 implements View.OnClickListener {
    private final XYLiveRoomFragment fragment;

    private LiveRoomClickListener5(XYLiveRoomFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener of(XYLiveRoomFragment fragment) {
        return new LiveRoomClickListener5(fragment);
    }

    @Override
    public void onClick(View view) {
        XYLiveRoomFragment.access$6200(this.fragment, view);
    }
}
