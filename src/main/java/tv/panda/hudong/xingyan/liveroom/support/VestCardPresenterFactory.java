/*
 * Dagger factory for VestCardPresenter: create returns one shared factory, and get or
 * createInstance builds a fresh presenter each time.
 */
package tv.panda.hudong.xingyan.liveroom.support;

import dagger.internal.Factory;

public final class VestCardPresenterFactory implements Factory<VestCardPresenter> {
    private static final VestCardPresenterFactory INSTANCE = new VestCardPresenterFactory();

    @Override
    public VestCardPresenter get() {
        return createInstance();
    }

    public VestCardPresenter createInstance() {
        return new VestCardPresenter();
    }

    public static Factory<VestCardPresenter> create() {
        return INSTANCE;
    }
}
