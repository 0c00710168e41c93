package tv.panda.hudong.xingxiu.anchor.presenter;

import dagger.internal.Factory;

public final class AssistPresenterFactory implements Factory<AssistPresenter> {
    private static final AssistPresenterFactory INSTANCE = new AssistPresenterFactory();

    @Override
    public AssistPresenter get() {
        return newInstance();
    }

    public AssistPresenter newInstance() {
        return new AssistPresenter();
    }

    public static Factory<AssistPresenter> create() {
        return INSTANCE;
    }
}
