package tv.panda.live.panda.dispatch;

/**
 * Runnable posted per connection listener when the push client calls onBind; running it on the
 * main thread passes the bound userId to onChannelJoined.
 */
final class UserIdCallback implements Runnable {

    private final PushManager.ConnectionListener listener;
    private final String userId;

    private UserIdCallback(PushManager.ConnectionListener listener, String userId) {
        this.listener = listener;
        this.userId = userId;
    }

    public static Runnable create(PushManager.ConnectionListener listener, String userId) {
        return new UserIdCallback(listener, userId);
    }

    @Override
    public void run() {
        listener.onChannelJoined(userId);
    }
}
