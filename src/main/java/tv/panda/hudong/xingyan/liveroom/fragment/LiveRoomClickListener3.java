package tv.panda.hudong.xingyan.liveroom.fragment;

import android.view.View;

/**
 * Holds the fragment strongly and sends every click to onButtonClicked.
 */
final class LiveRoomClickListener3 implements View.OnClickListener {
    private final XYLiveRoomFragment fragment;

    private LiveRoomClickListener3(XYLiveRoomFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener of(XYLiveRoomFragment fragment) {
        return new LiveRoomClickListener3(fragment);
    }

    @Override
    public void onClick(View view) {
        this.fragment.onButtonClicked(view);
    }
}
