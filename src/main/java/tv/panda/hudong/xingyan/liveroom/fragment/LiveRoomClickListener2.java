package tv.panda.hudong.xingyan.liveroom.fragment;

import android.view.View;

/**
 * Holds the fragment strongly and sends every click to onControlClicked.
 */
final class LiveRoomClickListener2 implements View.OnClickListener {
    private final XYLiveRoomFragment fragment;

    private LiveRoomClickListener2(XYLiveRoomFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener of(XYLiveRoomFragment fragment) {
        return new LiveRoomClickListener2(fragment);
    }

    @Override
    public void onClick(View view) {
        this.fragment.onControlClicked(view);
    }
}
