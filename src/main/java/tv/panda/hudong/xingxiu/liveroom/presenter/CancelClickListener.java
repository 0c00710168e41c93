/*
 * A single stateless instance is shared by every caller. Each button click, with its dialog and
 * button index, is passed unchanged to the static LiveRoomDialogs.onCancelClick.
 */
package tv.panda.hudong.xingxiu.liveroom.presenter;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

    private static final CancelClickListener INSTANCE = new CancelClickListener();

    private CancelClickListener() {}

    public static DialogInterface.OnClickListener getInstance() {
        return CancelClickListener.INSTANCE;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        LiveRoomDialogs.onCancelClick(dialog, which);
    }
}
