package tv.panda.hudong.xingxiu.anchor.presenter;

import dagger.internal.Factory;

public final class StartSettingPresenterFactory implements Factory<StartSettingPresenter> {
    private static final StartSettingPresenterFactory INSTANCE = new StartSettingPresenterFactory();

    @Override
    public StartSettingPresenter get() {
        return newInstance();
    }

    public StartSettingPresenter newInstance() {
        return new StartSettingPresenter();
    }

    public static Factory<StartSettingPresenter> create() {
        return INSTANCE;
    }
}
