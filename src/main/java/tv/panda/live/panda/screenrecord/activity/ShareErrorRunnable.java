package tv.panda.live.panda.screenrecord.activity;

import com.tencent.tauth.UiError;

/**
 * Captures the share UiError, so ScreenRecordActivity$3.access$3400 handles it later on whatever
 * thread runs this.
 */
final class ShareErrorRunnable implements Runnable {
    private final ScreenRecordActivity$3 activity;
    private final UiError error;

    private ShareErrorRunnable(final ScreenRecordActivity$3 activity, final UiError error) {
        this.activity = activity;
        this.error = error;
    }

    public static Runnable create(final ScreenRecordActivity$3 activity, final UiError error) {
        return new ShareErrorRunnable(activity, error);
    }

    @Override
    public void run() {
        ScreenRecordActivity$3.access$3400(activity, error);
    }
}
