/*
 * Dagger factory for WatchListPresenter: create returns one shared factory, and every get builds a
 * new presenter through newInstance.
 */
package tv.panda.hudong.xingyan.anchor.presenter;

import dagger.internal.Factory;

public final class WatchListPresenterFactory implements Factory<WatchListPresenter> {
    private static final WatchListPresenterFactory INSTANCE = new WatchListPresenterFactory();

    @Override
    public WatchListPresenter get() {
        return newInstance();
    }

    public static Factory<WatchListPresenter> create() {
        return INSTANCE;
    }

    public WatchListPresenter newInstance() {
        return new WatchListPresenter();
    }
}
