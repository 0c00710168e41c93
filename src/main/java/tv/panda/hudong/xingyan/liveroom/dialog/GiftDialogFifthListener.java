/*
 * Stateless dialog button listener, shared as one instance, that forwards the clicked interface
 * and index to GiftChooseDialog.onFifthClicked.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import android.content.DialogInterface;

final class GiftDialogFifthListener implements DialogInterface.OnClickListener {
    private static final GiftDialogFifthListener INSTANCE = new GiftDialogFifthListener();

    private GiftDialogFifthListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        GiftChooseDialog.onFifthClicked(dialogInterface, i);
    }
}
