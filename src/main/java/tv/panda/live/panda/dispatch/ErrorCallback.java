/*
 * Runnable that carries a push client error to a connection listener. PushManager posts one per
 * listener when onError's userId ends with the chat key; running it passes that userId and the
 * cause to onChannelError.
 */
package tv.panda.live.panda.dispatch;

final class ErrorCallback implements Runnable {

    private final PushManager.ConnectionListener listener;
    private final String userId;
    private final Throwable cause;

    private ErrorCallback(PushManager.ConnectionListener listener, String userId, Throwable cause) {
        this.listener = listener;
        this.userId = userId;
        this.cause = cause;
    }

    public static Runnable create(PushManager.ConnectionListener listener, String userId, Throwable cause) {
        return new ErrorCallback(listener, userId, cause);
    }

    @Override
    public void run() {
        listener.onChannelError(userId, cause);
    }
}
