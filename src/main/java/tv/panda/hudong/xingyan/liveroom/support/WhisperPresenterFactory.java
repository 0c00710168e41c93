/*
 * Dagger factory for WhisperPresenter: create returns one shared factory, and get or
 * createInstance builds a fresh presenter each time.
 */
package tv.panda.hudong.xingyan.liveroom.support;

import dagger.internal.Factory;

public final class WhisperPresenterFactory implements Factory<WhisperPresenter> {
    private static final WhisperPresenterFactory INSTANCE = new WhisperPresenterFactory();

    @Override
    public WhisperPresenter get() {
        return createInstance();
    }

    public WhisperPresenter createInstance() {
        return new WhisperPresenter();
    }

    public static Factory<WhisperPresenter> create() {
        return INSTANCE;
    }
}
