/*
 * Dialog button listener bound to one GiftChooseDialog. On click it calls that dialog's
 * onBalanceLessPositive with the clicked interface and the button index.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import android.content.DialogInterface;

final class GiftDialogPositiveListener implements DialogInterface.OnClickListener {
    private final GiftChooseDialog dialog;

    private GiftDialogPositiveListener(GiftChooseDialog dialog) {
        this.dialog = dialog;
    }

    public static DialogInterface.OnClickListener create(GiftChooseDialog dialog) {
        return new GiftDialogPositiveListener(dialog);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.dialog.onBalanceLessPositive(dialogInterface, i);
    }
}
