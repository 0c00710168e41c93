package tv.panda.live.panda.stream.views.stickercache;

import android.os.Handler;

/**
 * Creates the worker handler on the started worker thread and requests the host config.
 */
final class InitTask implements Runnable {
    private final GiftStickerLoader loader;

    private InitTask(GiftStickerLoader owner) {
        this.loader = owner;
    }

    public static Runnable create(GiftStickerLoader owner) {
        return new InitTask(owner);
    }

    @Override
    public void run() {
        loader.workerHandler = new Handler(loader.workerThread.getLooper());
        loader.requestHostConfig();
    }
}
