/*
 * A single shared dialog-button listener with no state. It is created eagerly and returned by
 * getInstance, and each click is forwarded, with the dialog and button index, to the activity's
 * static exit-cancel handler.
 */
package tv.panda.hudong.xingyan.anchor;

import android.content.DialogInterface;

final class ExitCancelListener implements DialogInterface.OnClickListener {
    private static final ExitCancelListener instance = new ExitCancelListener();

    private ExitCancelListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        LiveRecorderActivity.onExitCancelled(dialogInterface, i);
    }
}
