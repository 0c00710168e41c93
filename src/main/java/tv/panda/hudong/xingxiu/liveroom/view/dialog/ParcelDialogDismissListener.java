/*
 * One shared, stateless click listener; every click it receives is handed, with the dialog and the
 * which value, to the static GiftAndParcelLandscapePanel.onMaobiLessNegative.
 */
package tv.panda.hudong.xingxiu.liveroom.view.dialog;

import android.content.DialogInterface;

final class ParcelDialogDismissListener implements DialogInterface.OnClickListener {

    private static final ParcelDialogDismissListener INSTANCE = new ParcelDialogDismissListener();

    private ParcelDialogDismissListener() {
    }

    public static DialogInterface.OnClickListener getInstance(){
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GiftAndParcelLandscapePanel.onMaobiLessNegative(dialog,which);
    }
}
