/*
 * Runnable that PushManager posts to the main thread, one per connection listener, each time the
 * push client calls onRetry; running it calls onConnected.
 */
package tv.panda.live.panda.dispatch;

final class ConnectedCallback implements Runnable {

    private final PushManager.ConnectionListener listener;

    private ConnectedCallback(PushManager.ConnectionListener listener) {
        this.listener = listener;
    }

    public static Runnable create(PushManager.ConnectionListener listener) {
        return new ConnectedCallback(listener);
    }

    @Override
    public void run() {
        listener.onConnected();
    }
}
