/*
 * Adapts a View click into a call on XYLiveRoomFragment's layout handler; the static factory is
 * the only way to build one and hands it back as a plain View.OnClickListener.
 */
package tv.panda.hudong.xingyan.liveroom.fragment;

import android.view.View;

/**
 * Holds the fragment strongly and sends every click to onLayoutClicked.
 */
final class LayoutClickListener implements View.OnClickListener {
    private final XYLiveRoomFragment fragment;

    private LayoutClickListener(XYLiveRoomFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener of(XYLiveRoomFragment fragment) {
        return new LayoutClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        this.fragment.onLayoutClicked(view);
    }
}
