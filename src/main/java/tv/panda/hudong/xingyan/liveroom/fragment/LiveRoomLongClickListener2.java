package tv.panda.hudong.xingyan.liveroom.fragment;

import android.view.View;

/**
 * Click consumption is decided by the return value of onViewLongClicked.
 */
final class LiveRoomLongClickListener2 implements View.OnLongClickListener {
    private final XYLiveRoomFragment arg$1;

    private LiveRoomLongClickListener2(XYLiveRoomFragment arg$1) {
        this.arg$1 = arg$1;
    }

    public static View.OnLongClickListener of(XYLiveRoomFragment arg$1) {
        return new LiveRoomLongClickListener2(arg$1);
    }

    @Override
    public boolean onLongClick(View view) {
        return this.arg$1.onViewLongClicked(view);
    }
}
