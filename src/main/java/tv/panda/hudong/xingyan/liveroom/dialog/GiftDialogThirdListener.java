/*
 * Dialog button listener bound to one GiftChooseDialog. On click it calls that dialog's
 * onBambooLessPositive with the clicked interface and button index.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import android.content.DialogInterface;

final class GiftDialogThirdListener implements DialogInterface.OnClickListener {
    private final GiftChooseDialog dialog;

    private GiftDialogThirdListener(GiftChooseDialog dialog) {
        this.dialog = dialog;
    }

    public static DialogInterface.OnClickListener create(GiftChooseDialog dialog) {
        return new GiftDialogThirdListener(dialog);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.dialog.onBambooLessPositive(dialogInterface, i);
    }
}
