/*
 * Stateless Dagger factory held as a single shared instance; each get() returns a fresh
 * PlaybackListModel through its package-private constructor.
 */
package tv.panda.hudong.xingyan.playback.presenter;

import dagger.internal.Factory;

public final class PlaybackListModelFactory implements Factory<PlaybackListModel> {
    private static final PlaybackListModelFactory INSTANCE = new PlaybackListModelFactory();

    @Override
    public PlaybackListModel get() {
        return newPlaybackListModel();
    }

    public PlaybackListModel newPlaybackListModel() {
        return new PlaybackListModel();
    }

    public static Factory<PlaybackListModel> create() {
        return INSTANCE;
    }
}
