package tv.panda.hudong.xingyan.liveroom.fragment;

import android.view.View;

/**
 * Holds arg$1 strongly and hands every click to XYPKLiveRoomFragment.onGuessClearClick.
 */
final class PKViewClickListener implements View.OnClickListener {
    private final XYPKLiveRoomFragment arg$1;

    private PKViewClickListener(XYPKLiveRoomFragment arg$1) {
        this.arg$1 = arg$1;
    }

    public static View.OnClickListener of(XYPKLiveRoomFragment arg$1) {
        return new PKViewClickListener(arg$1);
    }

    @Override
    public void onClick(View view) {
        this.arg$1.onGuessClearClick(view);
    }
}
