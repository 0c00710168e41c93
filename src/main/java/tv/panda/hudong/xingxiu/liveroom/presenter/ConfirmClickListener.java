/*
 * A private constructor keeps this to one stateless shared instance. It forwards each dialog
 * button click, with the dialog and pressed button index, straight to the static
 * LiveRoomDialogs.onConfirmClick.
 */
package tv.panda.hudong.xingxiu.liveroom.presenter;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {

    private static final ConfirmClickListener INSTANCE = new ConfirmClickListener();

    private ConfirmClickListener() {}

    public static DialogInterface.OnClickListener getInstance() {
        return ConfirmClickListener.INSTANCE;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        LiveRoomDialogs.onConfirmClick(dialog, which);
    }
}
