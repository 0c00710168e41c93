package tv.panda.hudong.xingyan.liveroom.fragment;

import android.view.View;

/**
 * Holds the fragment strongly and sends every click to onLayoutClicked.
 */
final class LiveRoomClickListener8 implements View.OnClickListener {
    private final XYLiveRoomFragment fragment;

    private LiveRoomClickListener8(XYLiveRoomFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener of(XYLiveRoomFragment fragment) {
        return new LiveRoomClickListener8(fragment);
    }

    @Override
    public void onClick(View view) {
        this.fragment.onLayoutClicked(view);
    }
}
