/*
 * Turns a close dialog's dismiss event into a call to RTCView.onCloseDialogDismissed, passing
 * along the dialog and the action listener.
 */
package tv.panda.live.panda.rtc.widgets;

import android.content.DialogInterface;

import tv.panda.live.panda.rtc.RtcCloseDialog;

final class RtcDialogDismissListener implements DialogInterface.OnDismissListener {
    private final RtcCloseDialog dialog;
    private final RtcActionListener listener;

    private RtcDialogDismissListener(RtcCloseDialog dialog, RtcActionListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    public static DialogInterface.OnDismissListener create(RtcCloseDialog dialog, RtcActionListener listener) {
        return new RtcDialogDismissListener(dialog, listener);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The DialogInterface argument goes unused. The stored RtcCloseDialog is forwarded
        // instead, so its choice field can be read.
        RTCView.onCloseDialogDismissed(this.dialog, this.listener);
    }
}
