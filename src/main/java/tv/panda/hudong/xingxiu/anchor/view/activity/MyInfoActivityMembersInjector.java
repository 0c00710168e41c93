/*
 * Dagger members injector for MyInfoActivity that fills the activity's presenter field from the
 * AnchorPresenter provider it was built with.
 */
package tv.panda.hudong.xingxiu.anchor.view.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.panda.hudong.xingxiu.anchor.presenter.AnchorPresenter;

public final class MyInfoActivityMembersInjector implements MembersInjector<MyInfoActivity> {
    private final Provider<AnchorPresenter> presenterProvider;

    public MyInfoActivityMembersInjector(Provider<AnchorPresenter> presenterProvider) {
        // The assert only runs when assertions are enabled; otherwise a null provider is stored
        // and fails at get() during injection.
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<MyInfoActivity> create(Provider<AnchorPresenter> presenterProvider) {
        return new MyInfoActivityMembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(MyInfoActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // A fresh get() on each injection; whether it yields a new or a shared presenter
            // depends on the provider.
            instance.presenter = this.presenterProvider.get();
        }
    }
}
