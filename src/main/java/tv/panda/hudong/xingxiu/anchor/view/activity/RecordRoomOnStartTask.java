/*
 * Wraps RecordRoomActivity._lambda$onStart$5 as a Runnable, so it can be passed wherever a
 * Runnable is expected. Running it makes that single call on the bound activity.
 */
package tv.panda.hudong.xingxiu.anchor.view.activity;

/**
 * onStart 时执行的任务.
 */
final class RecordRoomOnStartTask implements Runnable {
    private final RecordRoomActivity activity;
    private RecordRoomOnStartTask(RecordRoomActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(RecordRoomActivity activity) {
        return new RecordRoomOnStartTask(activity);
    }

    @Override
    public void run() {
        activity._lambda$onStart$5();
    }
}
