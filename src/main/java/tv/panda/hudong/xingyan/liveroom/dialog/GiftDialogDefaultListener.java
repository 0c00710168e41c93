/*
 * Stateless dialog button listener, shared as one instance, that passes the clicked interface and
 * button index to GiftChooseDialog.onDefaultClicked.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import android.content.DialogInterface;

final class GiftDialogDefaultListener implements DialogInterface.OnClickListener {
    private static final GiftDialogDefaultListener INSTANCE = new GiftDialogDefaultListener();

    private GiftDialogDefaultListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        GiftChooseDialog.onDefaultClicked(dialogInterface, i);
    }
}
