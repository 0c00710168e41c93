package tv.panda.live.panda.stream;

import android.content.DialogInterface;

/**
 * Binds one PkLogic, so PkLogic.onPkAgainDialogDismissed runs on that instance along with the dismissed
 * dialog.
 */
final class ManagerDismissListener implements DialogInterface.OnDismissListener {
    private final PkLogic manager;

    private ManagerDismissListener(PkLogic manager) {
        this.manager = manager;
    }

    public static DialogInterface.OnDismissListener createDismissListener(PkLogic manager) {
        return new ManagerDismissListener(manager);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.manager.onPkAgainDialogDismissed(dialog);
    }
}
