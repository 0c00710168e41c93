package tv.panda.live.panda.dispatch;

import tv.panda.live.panda.data.PushMessage;

/**
 * Runnable posted by the dispatchMessage(PushMessage) overload for each push message listener.
 * Running it calls onPushMessage; this is the path of type 1 pushes and of locally built
 * broadcast, colored and header messages.
 */
final class PushMessageNotifyCallback implements Runnable {

    private final PushManager.PushMessageListener listener;
    private final PushMessage message;

    public static Runnable create(PushManager.PushMessageListener listener, PushMessage msg) {
        return new PushMessageNotifyCallback(listener, msg);
    }

    private PushMessageNotifyCallback(PushManager.PushMessageListener listener, PushMessage msg) {
        this.listener = listener;
        this.message = msg;
    }

    @Override
    public void run() {
        listener.onPushMessage(message);
    }
}
