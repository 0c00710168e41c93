package tv.panda.live.panda.stream;

import android.content.DialogInterface;

import tv.panda.live.panda.pk.callback.PkSimpleListener;

/**
 * Keeps both the PkLogic and the PkSimpleListener given at creation, because PkLogic.onConfirmDialogDismissed
 * needs both together with the dismissed dialog.
 */
final class ManagerPkDismissListener implements DialogInterface.OnDismissListener {
    private final PkLogic manager;
    private final PkSimpleListener pkDialog;

    private ManagerPkDismissListener(PkLogic manager, PkSimpleListener pkDialog) {
        this.manager = manager;
        this.pkDialog = pkDialog;
    }

    public static DialogInterface.OnDismissListener createDismissListener(PkLogic manager, PkSimpleListener pkDialog) {
        return new ManagerPkDismissListener(manager, pkDialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.manager.onConfirmDialogDismissed(this.pkDialog, dialog);
    }
}
