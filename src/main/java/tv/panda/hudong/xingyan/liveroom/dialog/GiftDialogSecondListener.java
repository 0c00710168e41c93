/*
 * Dialog button listener bound to one GiftChooseDialog. On click it calls that dialog's
 * onBalanceLessNegative with the clicked interface and the button index.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import android.content.DialogInterface;

final class GiftDialogSecondListener implements DialogInterface.OnClickListener {
    private final GiftChooseDialog dialog;

    private GiftDialogSecondListener(GiftChooseDialog dialog) {
        this.dialog = dialog;
    }

    public static DialogInterface.OnClickListener create(GiftChooseDialog dialog) {
        return new GiftDialogSecondListener(dialog);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.dialog.onBalanceLessNegative(dialogInterface, i);
    }
}
