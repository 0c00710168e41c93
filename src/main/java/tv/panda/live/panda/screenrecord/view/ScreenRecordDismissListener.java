/*
 * Turns a ConfirmDialog's dismissal into an EventBus notice. After the dialog closes, it checks
 * the stored result, and only when that result is 1 it posts a fixed string event to the default
 * bus; any other result posts nothing.
 */
package tv.panda.live.panda.screenrecord.view;

import android.content.DialogInterface;

import org.greenrobot.eventbus.EventBus;

import tv.panda.live.res.view.ConfirmDialog;

final class ScreenRecordDismissListener implements DialogInterface.OnDismissListener{
    private final ConfirmDialog dialog;

    private ScreenRecordDismissListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    public static DialogInterface.OnDismissListener create(ConfirmDialog dialog) {
        return new ScreenRecordDismissListener(dialog);
    }
    @Override
    public void onDismiss(DialogInterface di) {
        // result 1: the close was confirmed
        if (dialog.result == 1) {
            EventBus.getDefault().post("screen_record_close_dialog_closed");
        }
    }
}
