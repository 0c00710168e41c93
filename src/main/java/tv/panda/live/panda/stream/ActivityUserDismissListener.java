package tv.panda.live.panda.stream;

import android.content.DialogInterface;

import tv.panda.live.biz.bean.rtc.RtcUser;

/**
 * Holds the activity and the RtcUser so that dismissing the dialog calls
 * PandaStreamActivity.onRtcUserDialogDismissed with both, plus the dialog.
 */
final class ActivityUserDismissListener implements DialogInterface.OnDismissListener {
    private final PandaStreamActivity activity;
    private final RtcUser user;

    private ActivityUserDismissListener(PandaStreamActivity activity, RtcUser user) {
        this.activity = activity;
        this.user = user;
    }

    public static DialogInterface.OnDismissListener createDismissListener(PandaStreamActivity activity, RtcUser user) {
        return new ActivityUserDismissListener(activity, user);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.activity.onRtcUserDialogDismissed(this.user, dialog);
    }
}
