package tv.panda.hudong.xingyan.liveroom.fragment;

import android.view.View;

/**
 * Click consumption is decided by the return value of access$6600.
 */
final class LiveRoomLongClickListener implements View.OnLongClickListener {
    private final XYLiveRoomFragment arg$1;

    private LiveRoomLongClickListener(XYLiveRoomFragment arg$1) {
        this.arg$1 = arg$1;
    }

    public static View.OnLongClickListener of(XYLiveRoomFragment arg$1) {
        return new LiveRoomLongClickListener(arg$1);
    }

    @Override
    public boolean onLongClick(View view) {
        return XYLiveRoomFragment.access$6600(this.arg$1, view);
    }
}
