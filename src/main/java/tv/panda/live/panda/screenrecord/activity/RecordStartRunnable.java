package tv.panda.live.panda.screenrecord.activity;

/**
 * Defers ScreenRecordActivity.openDanmuScreen on the given activity, keeping it referenced until run.
 */
final class RecordStartRunnable implements Runnable {
    private final ScreenRecordActivity activity;

    private RecordStartRunnable(final ScreenRecordActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(final ScreenRecordActivity activity) {
        return new RecordStartRunnable(activity);
    }

    @Override
    public void run() {
        activity.openDanmuScreen();
    }
}
