/*
 * Wraps a XYPKLiveRoomFragment as a View.OnClickListener for guess clicks; only the static factory
 * builds instances, and the final field means a listener never changes its fragment.
 */
package tv.panda.hudong.xingyan.liveroom.fragment;

import android.view.View;

/**
 * Holds the fragment strongly and hands every click to XYPKLiveRoomFragment.onGuessClick.
 */
final class PKGuessClickListener implements View.OnClickListener {
    private final XYPKLiveRoomFragment fragment;

    private PKGuessClickListener(XYPKLiveRoomFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener of(XYPKLiveRoomFragment fragment) {
        return new PKGuessClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        this.fragment.onGuessClick(view);
    }
}
