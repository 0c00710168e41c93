/*
 * Dagger members injector for HostinfoFragment: injectMembers takes a HostInfoLoader from the
 * provider and writes it straight into the fragment's roomPresenter field, so that field must stay
 * reachable from this package; a null fragment throws NullPointerException.
 */
package tv.panda.hudong.xingxiu.liveroom.view.fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.panda.hudong.xingxiu.liveroom.presenter.HostInfoLoader;

public final class HostinfoFragmentMembersInjector implements MembersInjector<HostinfoFragment> {
    private final Provider<HostInfoLoader> provider;

    public HostinfoFragmentMembersInjector(Provider<HostInfoLoader> provider) {
        // The assert runs only when assertions are enabled; otherwise a null provider is accepted
        // here and fails later at get().
        assert provider != null;
        this.provider = provider;
    }

    public static MembersInjector<HostinfoFragment> create(Provider<HostInfoLoader> provider) {
        return new HostinfoFragmentMembersInjector(provider);
    }

    @Override
    public void injectMembers(HostinfoFragment fragment) {
        if(fragment == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Each injection asks the provider again, so whether fragments share one loader
            // depends on the provider's scope.
            fragment.roomPresenter = this.provider.get();
        }
    }
}
