/*
 * Turns a dialog button click into a call to onMaobiLessPositive on the
 * GiftAndParcelLandscapePanel given to create, passing the clicked dialog and its which value
 * through unchanged.
 */
package tv.panda.hudong.xingxiu.liveroom.view.dialog;

import android.content.DialogInterface;

final class ParcelDialogClickListener implements DialogInterface.OnClickListener {
    private final GiftAndParcelLandscapePanel dialog;

    private ParcelDialogClickListener(GiftAndParcelLandscapePanel dialog) {
        this.dialog = dialog;
    }

    public static DialogInterface.OnClickListener create(GiftAndParcelLandscapePanel dialog){
        return new ParcelDialogClickListener(dialog);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.onMaobiLessPositive(dialog,which);
    }
}
