/*
 * Click listener bound to one LookerFragment and one RoomUser, so each user entry needs its own
 * instance; a click calls the fragment's onFloatClick with that user first and the clicked view
 * second.
 */
package tv.panda.hudong.xingxiu.liveroom.view.fragment;

import android.view.View;

import tv.panda.hudong.library.model.RoomUser;

final class LookerClickListener implements View.OnClickListener {
    private final LookerFragment fragment;
    private final RoomUser user;

    private LookerClickListener(LookerFragment lookerFragment, RoomUser roomUser) {
        this.fragment = lookerFragment;
        this.user = roomUser;
    }

    public static View.OnClickListener create(LookerFragment lookerFragment, RoomUser roomUser) {
        return new LookerClickListener(lookerFragment, roomUser);
    }

    @Override
    public void onClick(View view) {
        this.fragment.onFloatClick(this.user, view);
    }
}
