/*
 * Stateless dialog button listener, shared as one instance, that passes the clicked interface and
 * button index to GiftChooseDialog.dismissClickedDialog.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import android.content.DialogInterface;

final class GiftDialogCancelListener implements DialogInterface.OnClickListener {
    private static final GiftDialogCancelListener INSTANCE = new GiftDialogCancelListener();

    private GiftDialogCancelListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        GiftChooseDialog.dismissClickedDialog(dialogInterface, i);
    }
}
