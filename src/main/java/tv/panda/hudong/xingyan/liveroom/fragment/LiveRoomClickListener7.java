/*
 * Clicks reach a static method, so the listener supplies the stored fragment as its first argument
 * with the view; the private constructor leaves the static factory as the only way in.
 */
package tv.panda.hudong.xingyan.liveroom.fragment;

import android.view.View;

/**
 * Holds the fragment strongly and sends every click to access$6500.
 */
final class LiveRoomClickListener7 implements View.OnClickListener {
    private final XYLiveRoomFragment fragment;

    private LiveRoomClickListener7(XYLiveRoomFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener of(XYLiveRoomFragment fragment) {
        return new LiveRoomClickListener7(fragment);
    }

    @Override
    public void onClick(View view) {
        XYLiveRoomFragment.access$6500(this.fragment, view);
    }
}
