/*
 * Dagger factory for LianmaiPresenter: create returns one shared factory, and every get builds a
 * new presenter through newInstance.
 */
package tv.panda.hudong.xingyan.anchor.presenter;

import dagger.internal.Factory;

public final class LianmaiPresenterFactory implements Factory<LianmaiPresenter> {
    private static final LianmaiPresenterFactory INSTANCE = new LianmaiPresenterFactory();

    @Override
    public LianmaiPresenter get() {
        return newInstance();
    }

    public static Factory<LianmaiPresenter> create() {
        return INSTANCE;
    }

    public LianmaiPresenter newInstance() {
        return new LianmaiPresenter();
    }
}
