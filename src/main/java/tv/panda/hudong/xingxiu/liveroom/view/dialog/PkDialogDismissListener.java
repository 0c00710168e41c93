/*
 * A single shared dismiss listener that passes any dialog it is attached to, when that dialog is
 * dismissed, to PkContributeDialog.dismissDialog.
 */
package tv.panda.hudong.xingxiu.liveroom.view.dialog;

import android.content.DialogInterface;

final class PkDialogDismissListener implements DialogInterface.OnDismissListener {
    private static final PkDialogDismissListener INSTANCE = new PkDialogDismissListener();

    private PkDialogDismissListener() {
    }

    public static DialogInterface.OnDismissListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        PkContributeDialog.dismissDialog(dialog);
    }
}
