/*
 * Wraps a LivePrepareActivity as a Runnable whose run() passes the captured activity to the static
 * LivePrepareActivity.handleActivityTask.
 */
package tv.panda.live.panda.prepare;

final class ActivityTaskRunnable implements Runnable {
    private final LivePrepareActivity activity;

    private ActivityTaskRunnable(LivePrepareActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(LivePrepareActivity activity) {
        return new ActivityTaskRunnable(activity);
    }

    @Override
    public void run() {
        LivePrepareActivity.handleActivityTask(activity);
    }
}
