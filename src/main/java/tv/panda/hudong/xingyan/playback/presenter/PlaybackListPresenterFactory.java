/*
 * Stateless Dagger factory held as a single shared instance; each get() builds a new
 * PlaybackListPresenter through its package-private constructor.
 */
package tv.panda.hudong.xingyan.playback.presenter;

import dagger.internal.Factory;

public final class PlaybackListPresenterFactory implements Factory<PlaybackListPresenter> {
    private static final PlaybackListPresenterFactory INSTANCE = new PlaybackListPresenterFactory();

    @Override
    public PlaybackListPresenter get() {
        return newPlaybackListPresenter();
    }

    public PlaybackListPresenter newPlaybackListPresenter() {
        return new PlaybackListPresenter();
    }

    public static Factory<PlaybackListPresenter> create() {
        return INSTANCE;
    }
}
