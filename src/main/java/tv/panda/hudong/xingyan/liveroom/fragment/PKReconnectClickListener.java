/*
 * Wraps a XYPKLiveRoomFragment as a View.OnClickListener for reconnect clicks; the private
 * constructor leaves the static factory as the only way in, and the final field fixes the target
 * fragment.
 */
package tv.panda.hudong.xingyan.liveroom.fragment;

import android.view.View;

/**
 * Holds the fragment strongly and hands every click to XYPKLiveRoomFragment.onReconnectClick.
 */
final class PKReconnectClickListener implements View.OnClickListener {
    private final XYPKLiveRoomFragment fragment;

    private PKReconnectClickListener(XYPKLiveRoomFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener of(XYPKLiveRoomFragment fragment) {
        return new PKReconnectClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        this.fragment.onReconnectClick(view);
    }
}
