/*
 * Runnable that calls onLiveStarted on the captured LiveStateListener when run; the private
 * constructor means instances come only from create.
 */
package tv.panda.live.panda.dispatch;

final class CallbackTask implements Runnable {
    private final PushManager.LiveStateListener callback;

    private CallbackTask(PushManager.LiveStateListener callback) {
        this.callback = callback;
    }

    public static Runnable create(PushManager.LiveStateListener callback) {
        return new CallbackTask(callback);
    }

    @Override
    public void run() {
        callback.onLiveStarted();
    }
}
