package tv.panda.live.panda.screenrecord.activity;

/**
 * Defers ScreenRecordActivity$3.access$3800 for the given instance, holding the reference until
 * the runnable runs.
 */
final class ShareCompleteRunnable implements Runnable {
    private final ScreenRecordActivity$3 activity;


    private ShareCompleteRunnable(final ScreenRecordActivity$3 activity) {
        this.activity = activity;

    }

    public static Runnable create(final ScreenRecordActivity$3 activity) {
        return new ShareCompleteRunnable(activity);
    }

    @Override
    public void run() {
        ScreenRecordActivity$3.access$3800(activity);
    }
}
