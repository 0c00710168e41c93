/*
 * Dagger MembersInjector for PkChallengeSearchDialog that fills its three injected presenter
 * fields. It keeps three Providers, one each for the list, challenge and search history
 * presenters. injectMembers passes each dialog through injectPresenters, and a null dialog raises
 * NullPointerException instead of being skipped.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.panda.hudong.xingyan.anchor.presenter.PkChallengeListPresenter;
import tv.panda.hudong.xingyan.anchor.presenter.PkChallengePresenter;
import tv.panda.hudong.xingyan.anchor.presenter.SearchHistoryPresenter;

public final class PresenterMembersInjector implements MembersInjector<PkChallengeSearchDialog> {
    private final Provider<PkChallengeListPresenter> firstPresenterProvider;

    private final Provider<PkChallengePresenter> secondPresenterProvider;

    private final Provider<SearchHistoryPresenter> thirdPresenterProvider;

    @Override
    public void injectMembers(PkChallengeSearchDialog instance) {
        injectPresenters(instance);
    }

    public PresenterMembersInjector(Provider<PkChallengeListPresenter> firstPresenterProvider, Provider<PkChallengePresenter> secondPresenterProvider, Provider<SearchHistoryPresenter> thirdPresenterProvider) {
        assert firstPresenterProvider != null;
        this.firstPresenterProvider = firstPresenterProvider;
        assert secondPresenterProvider != null;
        this.secondPresenterProvider = secondPresenterProvider;
        assert thirdPresenterProvider != null;
        this.thirdPresenterProvider = thirdPresenterProvider;

    }


    public static MembersInjector<PkChallengeSearchDialog> create(Provider<PkChallengeListPresenter> firstPresenterProvider, Provider<PkChallengePresenter> secondPresenterProvider, Provider<SearchHistoryPresenter> thirdPresenterProvider) {
        return new PresenterMembersInjector(firstPresenterProvider, secondPresenterProvider, thirdPresenterProvider);
    }

    /**
     * The PkChallengeListPresenter provider fills searchPresenter, the PkChallengePresenter
     * provider fills listPresenter, and the SearchHistoryPresenter provider fills
     * historyPresenter. Each provider's get() is called once per injection, so sharing between
     * dialogs depends on each provider's scope.
     */
    public void injectPresenters(PkChallengeSearchDialog instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.searchPresenter = firstPresenterProvider.get();
            instance.listPresenter = secondPresenterProvider.get();
            instance.historyPresenter = thirdPresenterProvider.get();
        }
    }
}
