/*
 * Wraps a XYPKLiveRoomFragment as a View.OnClickListener; the private constructor leaves the
 * static factory as the only way to build one, and the final field keeps it bound to one fragment.
 */
package tv.panda.hudong.xingyan.liveroom.fragment;

import android.view.View;

/**
 * Holds the fragment strongly and hands every click to XYPKLiveRoomFragment.onGuessClearClick.
 */
final class PKGuessClearClickListener implements View.OnClickListener {
    private final XYPKLiveRoomFragment fragment;

    private PKGuessClearClickListener(XYPKLiveRoomFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener of(XYPKLiveRoomFragment fragment) {
        return new PKGuessClearClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        this.fragment.onGuessClearClick(view);
    }
}
