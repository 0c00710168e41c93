package tv.panda.live.panda.dispatch;

import tv.panda.live.panda.data.PushMessage;

/**
 * Runnable used by notifyPushMessage for 206 pushes. Running it calls onPushMessageQueued rather
 * than onPushMessage, so listeners receive this push type through a separate method.
 */
final class PushMessageCallback implements Runnable {

    private final PushManager.PushMessageListener listener;
    private final PushMessage message;

    private PushMessageCallback(PushManager.PushMessageListener listener, PushMessage msg) {
        this.listener = listener;
        this.message = msg;
    }

    public static Runnable create(PushManager.PushMessageListener listener, PushMessage msg) {
        return new PushMessageCallback(listener, msg);
    }

    @Override
    public void run() {
        listener.onPushMessageQueued(message);
    }
}
