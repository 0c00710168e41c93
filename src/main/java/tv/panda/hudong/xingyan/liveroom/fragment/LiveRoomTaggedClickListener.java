package tv.panda.hudong.xingyan.liveroom.fragment;

import android.view.View;

/**
 * arg$2 is fixed when the listener is made, so each view keeps the string it was built with. That
 * string is passed along with the clicked view.
 */
final class LiveRoomTaggedClickListener implements View.OnClickListener {
    private final XYLiveRoomFragment arg$1;
    private final String arg$2;

    private LiveRoomTaggedClickListener(XYLiveRoomFragment arg$1, String arg$2) {
        this.arg$1 = arg$1;
        this.arg$2 = arg$2;
    }

    public static View.OnClickListener of(XYLiveRoomFragment arg$1, String arg$2) {
        return new LiveRoomTaggedClickListener(arg$1, arg$2);
    }

    @Override
    public void onClick(View view) {
        XYLiveRoomFragment.access$4900(this.arg$1, this.arg$2, view);
    }
}
