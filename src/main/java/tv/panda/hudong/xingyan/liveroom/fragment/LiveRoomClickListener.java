/*
 * Adapts a View click into a call on XYLiveRoomFragment's general view handler; the private
 * constructor leaves the static factory as the only entry point, returning the instance as
 * View.OnClickListener.
 */
package tv.panda.hudong.xingyan.liveroom.fragment;

import android.view.View;

/**
 * Holds the fragment strongly and sends every click to onViewClicked.
 */
final class LiveRoomClickListener implements View.OnClickListener {
    private final XYLiveRoomFragment fragment;

    private LiveRoomClickListener(XYLiveRoomFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener of(XYLiveRoomFragment fragment) {
        return new LiveRoomClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        this.fragment.onViewClicked(view);
    }
}
