/*
 * The fragment is handed to a static method together with the clicked view, because the target
 * takes no receiver; build instances only through the static factory, which returns
 * View.OnClickListener.
 */
package tv.panda.hudong.xingyan.liveroom.fragment;

import android.view.View;

/**
 * Holds the fragment strongly and sends every click to access$6400.
 */
final class LiveRoomClickListener6 implements View.OnClickListener {
    private final XYLiveRoomFragment fragment;

    private LiveRoomClickListener6(XYLiveRoomFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener of(XYLiveRoomFragment fragment) {
        return new LiveRoomClickListener6(fragment);
    }

    @Override
    public void onClick(View view) {
        XYLiveRoomFragment.access$6400(this.fragment, view);
    }
}
