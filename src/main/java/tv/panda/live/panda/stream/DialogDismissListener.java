/*
 * Ties a dismiss callback to one PandaStreamActivity, reporting each dismissed dialog to its
 * onDialogDismissed; every create call returns a new listener for the given activity.
 */
package tv.panda.live.panda.stream;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
    
    private final PandaStreamActivity activity;

    private DialogDismissListener(PandaStreamActivity activity) {
        this.activity = activity;
    }
    
    public static DialogInterface.OnDismissListener create(PandaStreamActivity activity) {
        return new DialogDismissListener(activity);
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.onDialogDismissed(dialog);
    }
    
}
