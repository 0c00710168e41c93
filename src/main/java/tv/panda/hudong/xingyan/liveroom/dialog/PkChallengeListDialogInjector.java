/*
 * Dagger members injector for PkChallengeListDialog's two package-private presenter fields. The
 * first provider fills searchPresenter, and the second, listPresenterProvider, fills
 * challengePresenter. Both are read on each injectMembers call, and a null target raises
 * NullPointerException before either provider is touched.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.panda.hudong.xingyan.anchor.presenter.PkChallengeListPresenter;
import tv.panda.hudong.xingyan.anchor.presenter.PkChallengePresenter;

public final class PkChallengeListDialogInjector implements MembersInjector<PkChallengeListDialog> {
    private final Provider<PkChallengeListPresenter> searchPresenterProvider;
    private final Provider<PkChallengePresenter> listPresenterProvider;

    public PkChallengeListDialogInjector(Provider<PkChallengeListPresenter> searchPresenterProvider, Provider<PkChallengePresenter> listPresenterProvider) {
        // These asserts catch a null provider only when assertions are enabled.
        assert searchPresenterProvider != null;
        this.searchPresenterProvider = searchPresenterProvider;
        assert listPresenterProvider != null;
        this.listPresenterProvider = listPresenterProvider;
    }

    public static MembersInjector<PkChallengeListDialog> create(Provider<PkChallengeListPresenter> searchPresenterProvider, Provider<PkChallengePresenter> listPresenterProvider) {
        return new PkChallengeListDialogInjector(searchPresenterProvider, listPresenterProvider);
    }

    public void injectMembers(PkChallengeListDialog instance) {
        if(instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Both fields must be set before the dialog's constructor calls setView on them.
            instance.searchPresenter = this.searchPresenterProvider.get();
            instance.challengePresenter = this.listPresenterProvider.get();
        }
    }
}
