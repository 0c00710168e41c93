/*
 * Stateless dialog button listener, shared as one instance, that passes the clicked interface and
 * button index to GiftChooseDialog.onNeutralClicked.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import android.content.DialogInterface;

final class GiftDialogNeutralListener implements DialogInterface.OnClickListener {
    private static final GiftDialogNeutralListener INSTANCE = new GiftDialogNeutralListener();

    private GiftDialogNeutralListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        GiftChooseDialog.onNeutralClicked(dialogInterface, i);
    }
}
