package tv.panda.live.panda.dispatch;

/** Tells one listener, on the main thread, that the live stream has started (pushes 21 and 23). */
final class LiveStartedCallback implements Runnable {

    private final PushManager.LiveStateListener listener;

    private LiveStartedCallback(PushManager.LiveStateListener listener) {
        this.listener = listener;
    }

    public static Runnable create(PushManager.LiveStateListener listener) {
        return new LiveStartedCallback(listener);
    }

    @Override
    public void run() {
        listener.onLiveStarted();
    }
}
