/*
 * A dialog-button listener bound to one recorder activity. create() wraps the activity, and each
 * click passes the dialog and button index to that activity's exit-confirm handler.
 */
package tv.panda.hudong.xingyan.anchor;

import android.content.DialogInterface;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
    /**
     * This holds a strong reference, so the activity stays reachable for as long as the dialog
     * keeps this listener.
     */
    private final LiveRecorderActivity activity;

    private ExitConfirmListener(LiveRecorderActivity liveRecorderActivity) {
        this.activity = liveRecorderActivity;
    }

    public static DialogInterface.OnClickListener create(LiveRecorderActivity liveRecorderActivity) {
        return new ExitConfirmListener(liveRecorderActivity);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.onExitConfirmed(dialogInterface, i);
    }
}
