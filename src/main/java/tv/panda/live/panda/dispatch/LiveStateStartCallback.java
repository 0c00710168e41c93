/*
 * Runnable posted per live-state listener for a 10 or 11 push that has a non-empty liveStatus.
 * Running it calls the listener's onLiveStopped and takes no data from the push.
 */
package tv.panda.live.panda.dispatch;

final class LiveStateStartCallback implements Runnable {

    private final PushManager.LiveStateListener listener;

    private LiveStateStartCallback(PushManager.LiveStateListener listener) {
        this.listener = listener;
    }

    public static Runnable create(PushManager.LiveStateListener listener) {
        return new LiveStateStartCallback(listener);
    }

    @Override
    public void run() {
        listener.onLiveStopped();
    }
}
