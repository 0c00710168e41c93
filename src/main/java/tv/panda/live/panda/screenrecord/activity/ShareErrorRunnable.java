package tv.panda.live.panda.screenrecord.activity;

import com.tencent.tauth.UiError;

/**
 * Captures the share UiError, so ScreenRecordActivity.onShareError handles it later on whatever
 * thread runs this.
 */
final class ShareErrorRunnable implements Runnable {
    private final ScreenRecordActivity activity;
    private final UiError error;

    private ShareErrorRunnable(final ScreenRecordActivity activity, final UiError error) {
        this.activity = activity;
        this.error = error;
    }

    public static Runnable create(final ScreenRecordActivity activity, final UiError error) {
        return new ShareErrorRunnable(activity, error);
    }

    @Override
    public void run() {
        activity.onShareError(error);
    }
}
