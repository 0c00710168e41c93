package tv.panda.hudong.xingyan.liveroom.fragment;

import android.view.View;

/**
 * Holds arg$1 strongly and sends every click to access$6000.
 */
final class LiveRoomClickListener4 implements View.OnClickListener {
    private final XYLiveRoomFragment arg$1;

    private LiveRoomClickListener4(XYLiveRoomFragment arg$1) {
        this.arg$1 = arg$1;
    }

    public static View.OnClickListener of(XYLiveRoomFragment arg$1) {
        return new LiveRoomClickListener4(arg$1);
    }

    @Override
    public void onClick(View view) {
        XYLiveRoomFragment.access$6000(this.arg$1, view);
    }
}
