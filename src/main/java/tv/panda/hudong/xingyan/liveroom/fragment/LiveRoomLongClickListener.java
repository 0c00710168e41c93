/*
 * Routes a long press to the static XYLiveRoomFragment.access$6600 with the held fragment and
 * returns its boolean unchanged, which tells Android whether the long click was consumed.
 */
package tv.panda.hudong.xingyan.liveroom.fragment;

import android.view.View;

final class LiveRoomLongClickListener implements View.OnLongClickListener {
    private final XYLiveRoomFragment fragment;

    private LiveRoomLongClickListener(XYLiveRoomFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnLongClickListener of(XYLiveRoomFragment fragment) {
        return new LiveRoomLongClickListener(fragment);
    }

    @Override
    public boolean onLongClick(View view) {
        return XYLiveRoomFragment.access$6600(this.fragment, view);
    }
}
