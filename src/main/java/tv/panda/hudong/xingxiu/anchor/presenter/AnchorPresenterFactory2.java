package tv.panda.hudong.xingxiu.anchor.presenter;

import dagger.internal.Factory;

public final class AnchorPresenterFactory2 implements Factory<AnchorPresenter2> {
    private static final AnchorPresenterFactory2 INSTANCE = new AnchorPresenterFactory2();

    @Override
    public AnchorPresenter2 get() {
        return newInstance();
    }

    public AnchorPresenter2 newInstance() {
        return new AnchorPresenter2();
    }

    public static Factory<AnchorPresenter2> create() {
        return INSTANCE;
    }
}
