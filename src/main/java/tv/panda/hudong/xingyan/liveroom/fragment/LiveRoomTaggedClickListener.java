package tv.panda.hudong.xingyan.liveroom.fragment;

import android.view.View;

/**
 * The tag is fixed when the listener is made, so each view keeps the string it was built with. That
 * string is passed along with the clicked view.
 */
final class LiveRoomTaggedClickListener implements View.OnClickListener {
    private final XYLiveRoomFragment fragment;
    private final String tag;

    private LiveRoomTaggedClickListener(XYLiveRoomFragment fragment, String tag) {
        this.fragment = fragment;
        this.tag = tag;
    }

    public static View.OnClickListener of(XYLiveRoomFragment fragment, String tag) {
        return new LiveRoomTaggedClickListener(fragment, tag);
    }

    @Override
    public void onClick(View view) {
        XYLiveRoomFragment.access$4900(this.fragment, this.tag, view);
    }
}
