package tv.panda.hudong.xingyan.liveroom.fragment;

import android.view.View;

/**
 * Holds arg$1 strongly and sends every click to onControlClicked.
 */
final class LiveRoomClickListener2 implements View.OnClickListener {
    private final XYLiveRoomFragment arg$1;

    private LiveRoomClickListener2(XYLiveRoomFragment arg$1) {
        this.arg$1 = arg$1;
    }

    public static View.OnClickListener of(XYLiveRoomFragment arg$1) {
        return new LiveRoomClickListener2(arg$1);
    }

    @Override
    public void onClick(View view) {
        this.arg$1.onControlClicked(view);
    }
}
