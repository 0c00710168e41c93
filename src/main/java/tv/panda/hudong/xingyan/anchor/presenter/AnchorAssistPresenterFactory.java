/*
 * Dagger factory that builds a new AnchorAssistPresenter on every get, handed out as one shared
 * factory instance from create. Each new presenter registers itself with EventBus in its
 * constructor.
 */
package tv.panda.hudong.xingyan.anchor.presenter;

import dagger.internal.Factory;

public final class AnchorAssistPresenterFactory implements Factory<AnchorAssistPresenter> {
    private static final AnchorAssistPresenterFactory INSTANCE = new AnchorAssistPresenterFactory();

    @Override
    public AnchorAssistPresenter get() {
        return createPresenter();
    }

    public AnchorAssistPresenter createPresenter() {
        return new AnchorAssistPresenter();
    }

    public static Factory<AnchorAssistPresenter> create() {
        return INSTANCE;
    }
}
