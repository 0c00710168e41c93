package tv.panda.hudong.xingyan.liveroom.fragment;

import android.view.View;

/**
 * Holds arg$1 strongly and sends every click to access$6400.
 */
final class LiveRoomClickListener6 implements View.OnClickListener {
    private final XYLiveRoomFragment arg$1;

    private LiveRoomClickListener6(XYLiveRoomFragment arg$1) {
        this.arg$1 = arg$1;
    }

    public static View.OnClickListener of(XYLiveRoomFragment arg$1) {
        return new LiveRoomClickListener6(arg$1);
    }

    @Override
    public void onClick(View view) {
        XYLiveRoomFragment.access$6400(this.arg$1, view);
    }
}
