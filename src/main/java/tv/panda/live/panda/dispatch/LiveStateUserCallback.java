package tv.panda.live.panda.dispatch;

import tv.panda.live.panda.data.PushInfo;

/**
 * Runnable posted per live-state listener for a 20, 22 or 24 push with non-empty content. It keeps
 * the PushInfo reference and reads content and dataType only when it runs on the main thread,
 * passing both to onLiveStateChanged.
 */
final class LiveStateUserCallback implements Runnable {

    private final PushManager.LiveStateListener listener;
    private final PushInfo info;

    private LiveStateUserCallback(PushManager.LiveStateListener listener, PushInfo info) {
        this.listener = listener;
        this.info = info;
    }

    public static Runnable create(PushManager.LiveStateListener listener, PushInfo info) {
        return new LiveStateUserCallback(listener, info);
    }

    @Override
    public void run() {
        listener.onLiveStateChanged(info.content, info.dataType);
    }
}
