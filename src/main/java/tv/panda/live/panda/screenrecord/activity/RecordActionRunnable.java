/*
 * Wraps a ScreenRecordActivity so that its performRecordAction runs later, whenever the Runnable
 * built by create is run, for example after being posted to a Handler.
 */
package tv.panda.live.panda.screenrecord.activity;

final class RecordActionRunnable implements Runnable {
    private final ScreenRecordActivity activity;

    private RecordActionRunnable(final ScreenRecordActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(final ScreenRecordActivity activity) {
        return new RecordActionRunnable(activity);
    }

    @Override
    public void run() {
        activity.performRecordAction();
    }
}
