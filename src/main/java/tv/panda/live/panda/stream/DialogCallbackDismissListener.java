/*
 * Runs an RtcActionListener's onStart when the RtcCloseDialog it holds closes with choice 1, so
 * confirmation happens on dismissal rather than through a button handler.
 */
package tv.panda.live.panda.stream;

import android.content.DialogInterface;

import tv.panda.live.panda.rtc.RtcCloseDialog;
import tv.panda.live.panda.rtc.widgets.RtcActionListener;

final class DialogCallbackDismissListener implements DialogInterface.OnDismissListener {
    /**
     * The field is read at dismissal time, so whatever choice the dialog set before closing
     * decides the outcome.
     */
    private final RtcCloseDialog dialog;
    private final RtcActionListener callback;

    private DialogCallbackDismissListener(RtcCloseDialog dialog, RtcActionListener callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    public static DialogInterface.OnDismissListener createDismissListener(RtcCloseDialog dialog, RtcActionListener callback) {
        return new DialogCallbackDismissListener(dialog, callback);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // the callback runs only when the dialog was closed with choice 1
        if(this.dialog.choice == 1) {
            this.callback.onStart();
        }
    }
}
