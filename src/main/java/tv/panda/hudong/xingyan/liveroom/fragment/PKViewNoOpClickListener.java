/*
 * One shared, stateless instance forwards every click to the static
 * XYPKLiveRoomFragment.onNoCleanScreenClick, so no fragment reference is held.
 */
package tv.panda.hudong.xingyan.liveroom.fragment;

import android.view.View;

final class PKViewNoOpClickListener implements View.OnClickListener {
    private static final PKViewNoOpClickListener INSTANCE = new PKViewNoOpClickListener();

    private PKViewNoOpClickListener() {
    }

    public static View.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(View view) {
        XYPKLiveRoomFragment.onNoCleanScreenClick(view);
    }
}
