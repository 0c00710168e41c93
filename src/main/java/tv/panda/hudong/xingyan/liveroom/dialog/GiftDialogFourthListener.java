/*
 * Stateless dialog button listener, shared as one instance, that forwards the clicked interface
 * and index to GiftChooseDialog.onFourthClicked.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import android.content.DialogInterface;

final class GiftDialogFourthListener implements DialogInterface.OnClickListener {
    private static final GiftDialogFourthListener INSTANCE = new GiftDialogFourthListener();

    private GiftDialogFourthListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        GiftChooseDialog.onFourthClicked(dialogInterface, i);
    }
}
