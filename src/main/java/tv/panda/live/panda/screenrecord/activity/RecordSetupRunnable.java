package tv.panda.live.panda.screenrecord.activity;

/**
 * Defers ScreenRecordActivity.setupOptions on the given activity, keeping it referenced until run.
 */
final class RecordSetupRunnable implements Runnable {
    private final ScreenRecordActivity activity;

    private RecordSetupRunnable(final ScreenRecordActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(final ScreenRecordActivity activity) {
        return new RecordSetupRunnable(activity);
    }

    @Override
    public void run() {
        activity.setupOptions();
    }
}
