package tv.panda.hudong.xingyan.liveroom.fragment;

import android.view.View;

/**
 * Click consumption is decided by the return value of XYPKLiveRoomFragment.onNoCleanScreenLongClick.
 */
final class PKViewLongClickListener implements View.OnLongClickListener {
    private final XYPKLiveRoomFragment arg$1;

    private PKViewLongClickListener(XYPKLiveRoomFragment arg$1) {
        this.arg$1 = arg$1;
    }

    public static View.OnLongClickListener of(XYPKLiveRoomFragment arg$1) {
        return new PKViewLongClickListener(arg$1);
    }

    @Override
    public boolean onLongClick(View view) {
        return this.arg$1.onNoCleanScreenLongClick(view);
    }
}
