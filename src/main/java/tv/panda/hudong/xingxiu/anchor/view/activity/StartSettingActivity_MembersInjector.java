/*
 * Dagger members injector for StartSettingActivity. It keeps one StartSettingPresenter provider
 * and, on each injectMembers call, assigns that provider's get() result to the activity's
 * startSettingPresenter field.
 */
package tv.panda.hudong.xingxiu.anchor.view.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.panda.hudong.xingxiu.anchor.presenter.StartSettingPresenter;

public final class StartSettingActivity_MembersInjector
        implements MembersInjector<StartSettingActivity> {
    private final Provider<StartSettingPresenter> startSettingPresenterProvider;

    public StartSettingActivity_MembersInjector(
            Provider<StartSettingPresenter> startSettingPresenterProvider) {
        // This check runs only when assertions are enabled. Otherwise a null provider shows up as
        // a NullPointerException at injection time.
        assert startSettingPresenterProvider != null;
        this.startSettingPresenterProvider = startSettingPresenterProvider;
    }

    public static MembersInjector<StartSettingActivity> create(
            Provider<StartSettingPresenter> startSettingPresenterProvider) {
        return new StartSettingActivity_MembersInjector(startSettingPresenterProvider);
    }

    @Override
    public void injectMembers(StartSettingActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.startSettingPresenter = startSettingPresenterProvider.get();
    }
}
