package tv.panda.live.panda.screenrecord.activity;

/**
 * Defers ScreenRecordActivity.onShareComplete for the given instance, holding the reference until
 * the runnable runs.
 */
final class ShareCompleteRunnable implements Runnable {
    private final ScreenRecordActivity activity;


    private ShareCompleteRunnable(final ScreenRecordActivity activity) {
        this.activity = activity;

    }

    public static Runnable create(final ScreenRecordActivity activity) {
        return new ShareCompleteRunnable(activity);
    }

    @Override
    public void run() {
        activity.onShareComplete();
    }
}
