/*
 * Binds a ConfirmDialog to its activity so that, on dismissal, onConfirmDialogDismissed receives
 * both the stored ConfirmDialog and the DialogInterface that was dismissed. Each create call
 * returns a new listener holding both references.
 */
package tv.panda.live.panda.stream;

import android.content.DialogInterface;

import tv.panda.live.res.view.ConfirmDialog;

final class ViewDismissListener implements DialogInterface.OnDismissListener {
    
    private final PandaStreamActivity activity;
    private final ConfirmDialog dialogView;
    
    private ViewDismissListener(PandaStreamActivity activity, ConfirmDialog dialogView) {
        this.activity = activity;
        this.dialogView = dialogView;
    }
    
    public static DialogInterface.OnDismissListener create(PandaStreamActivity activity, ConfirmDialog dialogView) {
        return new ViewDismissListener(activity, dialogView);
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Both objects are passed, so the activity can tell which confirm dialog closed even if
        // the two references differ.
        activity.onConfirmDialogDismissed(dialogView, dialog);
    }
    
}
