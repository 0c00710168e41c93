/*
 * Adapts a View click into a call on XYLiveRoomFragment's control handler; instances come only
 * from the static factory, and the final field keeps each one tied to one fragment.
 */
package tv.panda.hudong.xingyan.liveroom.fragment;

import android.view.View;

/**
 * Holds the fragment strongly and sends every click to onControlClicked.
 */
final class ControlClickListener implements View.OnClickListener {
    private final XYLiveRoomFragment fragment;

    private ControlClickListener(XYLiveRoomFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener of(XYLiveRoomFragment fragment) {
        return new ControlClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        this.fragment.onControlClicked(view);
    }
}
