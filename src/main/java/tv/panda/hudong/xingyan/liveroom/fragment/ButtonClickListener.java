/*
 * Turns a View click into a call on XYLiveRoomFragment's button handler; the private constructor
 * forces callers through the static factory, which returns the instance typed only as
 * View.OnClickListener.
 */
package tv.panda.hudong.xingyan.liveroom.fragment;

import android.view.View;

/**
 * Holds the fragment strongly and sends every click to onButtonClicked.
 */
final class ButtonClickListener implements View.OnClickListener {
    private final XYLiveRoomFragment fragment;

    private ButtonClickListener(XYLiveRoomFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener of(XYLiveRoomFragment fragment) {
        return new ButtonClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        this.fragment.onButtonClicked(view);
    }
}
