package tv.panda.live.panda.screenrecord.activity;

/**
 * Defers ScreenRecordActivity.resumeOptions for the given activity, holding a reference until the
 * runnable runs.
 */
final class RecordResumeRunnable implements Runnable {
    private final ScreenRecordActivity activity;

    private RecordResumeRunnable(final ScreenRecordActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(final ScreenRecordActivity activity) {
        return new RecordResumeRunnable(activity);
    }

    @Override
    public void run() {
        activity.resumeOptions();
    }
}
