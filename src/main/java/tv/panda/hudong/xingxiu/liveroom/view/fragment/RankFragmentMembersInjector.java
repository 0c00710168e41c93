/*
 * Dagger members injector for RankFragment that takes a RankPresenter from the provider and
 * assigns it directly to the fragment's presenter field, which therefore cannot be private; a null
 * fragment throws NullPointerException.
 */
package tv.panda.hudong.xingxiu.liveroom.view.fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.panda.hudong.xingxiu.liveroom.presenter.RankPresenter;

public final class RankFragmentMembersInjector implements MembersInjector<RankFragment> {
    private final Provider<RankPresenter> provider;

    public RankFragmentMembersInjector(Provider<RankPresenter> provider) {
        assert provider != null;
        this.provider = provider;
    }

    public static MembersInjector<RankFragment> create(Provider<RankPresenter> provider) {
        return new RankFragmentMembersInjector(provider);
    }

    @Override
    public void injectMembers(RankFragment fragment) {
        if(fragment == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // A fresh get() per injection; the provider's scope decides whether fragments share a
            // presenter.
            fragment.presenter = this.provider.get();
        }
    }
}
