/*
 * Dagger members injector that fills PkChallengeAcceptDialog's protected presenter field from a
 * Provider. create wraps the constructor. injectMembers rejects a null target with
 * NullPointerException before calling get on the provider.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.panda.hudong.xingyan.anchor.presenter.LianmaiInvitePresenter;

public final class PkChallengeAcceptDialogInjector implements MembersInjector<PkChallengeAcceptDialog> {
    private final Provider<LianmaiInvitePresenter> presenterProvider;

    public PkChallengeAcceptDialogInjector(Provider<LianmaiInvitePresenter> presenterProvider) {
        // Checked only when assertions are enabled. Otherwise a null provider fails later, in
        // injectMembers.
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<PkChallengeAcceptDialog> create(Provider<LianmaiInvitePresenter> presenterProvider) {
        return new PkChallengeAcceptDialogInjector(presenterProvider);
    }

    public void injectMembers(PkChallengeAcceptDialog instance) {

        if(instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.presenter = this.presenterProvider.get();
        }
    }
}
