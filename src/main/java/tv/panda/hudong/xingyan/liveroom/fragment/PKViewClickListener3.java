package tv.panda.hudong.xingyan.liveroom.fragment;

import android.view.View;

/**
 * Holds the fragment strongly and hands every click to XYPKLiveRoomFragment.onReconnectClick.
 */
final class PKViewClickListener3 implements View.OnClickListener {
    private final XYPKLiveRoomFragment fragment;

    private PKViewClickListener3(XYPKLiveRoomFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener of(XYPKLiveRoomFragment fragment) {
        return new PKViewClickListener3(fragment);
    }

    @Override
    public void onClick(View view) {
        this.fragment.onReconnectClick(view);
    }
}
