package tv.panda.live.panda.stream;

import android.content.DialogInterface;

/**
 * Bound to one activity. On dismissal it passes that activity and the closed dialog to
 * PandaStreamActivity.onDialogDismissed.
 */
final class ActivityDismissListener implements DialogInterface.OnDismissListener {
    private final PandaStreamActivity activity;

    private ActivityDismissListener(PandaStreamActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnDismissListener createDismissListener(PandaStreamActivity activity) {
        return new ActivityDismissListener(activity);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.activity.onDialogDismissed(dialog);
    }
}
