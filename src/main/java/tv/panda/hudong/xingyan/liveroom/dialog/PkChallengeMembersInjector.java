/*
 * Dagger MembersInjector that fills PkChallengeStartupDialog's injected presenter field. create()
 * and the constructor keep the Provider, and injectMembers passes each instance through
 * injectPresenter.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.panda.hudong.xingyan.anchor.presenter.PkPresenter;

public final class PkChallengeMembersInjector implements MembersInjector<PkChallengeStartupDialog> {
    private final Provider<PkPresenter> presenterProvider;

    @Override
    public void injectMembers(PkChallengeStartupDialog instance) {
        injectPresenter(instance);
    }

    public PkChallengeMembersInjector(Provider<PkPresenter> presenterProvider) {
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;

    }


    public static MembersInjector<PkChallengeStartupDialog> create(Provider<PkPresenter> presenterProvider) {
        return new PkChallengeMembersInjector(presenterProvider);
    }

    public void injectPresenter(PkChallengeStartupDialog instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Calls get() once for each injection, so whether dialogs share a presenter depends on
            // the provider's scope.
            instance.presenter = presenterProvider.get();
        }
    }
}
