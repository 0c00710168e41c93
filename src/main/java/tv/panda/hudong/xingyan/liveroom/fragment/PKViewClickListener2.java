package tv.panda.hudong.xingyan.liveroom.fragment;

import android.view.View;

/**
 * Holds the fragment strongly and hands every click to XYPKLiveRoomFragment.onGuessClick.
 */
final class PKViewClickListener2 implements View.OnClickListener {
    private final XYPKLiveRoomFragment fragment;

    private PKViewClickListener2(XYPKLiveRoomFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener of(XYPKLiveRoomFragment fragment) {
        return new PKViewClickListener2(fragment);
    }

    @Override
    public void onClick(View view) {
        this.fragment.onGuessClick(view);
    }
}
