/*
 * Runnable that PushManager posts to the main thread, one per combo-message listener, for each 306
 * gift push. Running it hands the PushMessage built for that listener to onComboMessage.
 */
package tv.panda.live.panda.dispatch;

import tv.panda.live.panda.data.PushMessage;

final class ComboCallback implements Runnable {

    private final PushManager.ComboMessageListener listener;
    private final PushMessage message;

    private ComboCallback(PushManager.ComboMessageListener listener, PushMessage msg) {
        this.listener = listener;
        this.message = msg;
    }

    public static Runnable create(PushManager.ComboMessageListener listener, PushMessage msg) {
        return new ComboCallback(listener, msg);
    }

    @Override
    public void run() {
        listener.onComboMessage(message);
    }
}
