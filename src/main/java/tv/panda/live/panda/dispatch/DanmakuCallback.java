/*
 * Runnable that delivers one PushMessage to a danmaku listener's onDanmaku on the main thread.
 * PushManager builds one per listener for each 9000 push, and each carries its own message.
 */
package tv.panda.live.panda.dispatch;

import tv.panda.live.panda.data.PushMessage;

final class DanmakuCallback implements Runnable {

    private final PushManager.DanmakuListener listener;
    private final PushMessage message;

    private DanmakuCallback(PushManager.DanmakuListener listener, PushMessage msg) {
        this.listener = listener;
        this.message = msg;
    }

    public static Runnable create(PushManager.DanmakuListener listener, PushMessage msg) {
        return new DanmakuCallback(listener, msg);
    }

    @Override
    public void run() {
        listener.onDanmaku(message);
    }
}
