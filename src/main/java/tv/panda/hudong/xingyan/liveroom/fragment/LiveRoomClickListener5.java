package tv.panda.hudong.xingyan.liveroom.fragment;

import android.view.View;

/**
 * Holds arg$1 strongly and sends every click to access$6200.
 */
final class LiveRoomClickListener5 implements View.OnClickListener {
    private final XYLiveRoomFragment arg$1;

    private LiveRoomClickListener5(XYLiveRoomFragment arg$1) {
        this.arg$1 = arg$1;
    }

    public static View.OnClickListener of(XYLiveRoomFragment arg$1) {
        return new LiveRoomClickListener5(arg$1);
    }

    @Override
    public void onClick(View view) {
        XYLiveRoomFragment.access$6200(this.arg$1, view);
    }
}
