/*
 * Dagger MembersInjector for RecommendFragment. It holds one provider for each injected field, and
 * injectMembers assigns the three package-private fields by calling each provider's get. Whether
 * get returns a shared or a new instance depends on the provider passed to create.
 */
package tv.panda.hudong.xingxiu.tab.view.fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.panda.hudong.xingxiu.tab.presenter.CardListManager;
import tv.panda.hudong.xingxiu.tab.presenter.JuheListPresenter;
import tv.panda.hudong.xingxiu.tab.presenter.RecommendListenerPresenter;

public final class RecommendFragmentMembersInjector implements MembersInjector<RecommendFragment> {
    private final Provider<JuheListPresenter> recommendPresenterProvider;
    private final Provider<RecommendListenerPresenter> listenerPresenterProvider;
    private final Provider<CardListManager> cardPresenterProvider;

    public RecommendFragmentMembersInjector(Provider<JuheListPresenter> recommendPresenterProvider, Provider<RecommendListenerPresenter> listenerPresenterProvider, Provider<CardListManager> cardPresenterProvider) {
        // These asserts run only when assertions are enabled at runtime. Otherwise a null provider
        // is stored and fails later, with a NullPointerException, inside injectMembers.
        assert recommendPresenterProvider != null;
        this.recommendPresenterProvider = recommendPresenterProvider;
        assert listenerPresenterProvider != null;
        this.listenerPresenterProvider = listenerPresenterProvider;
        assert cardPresenterProvider != null;
        this.cardPresenterProvider = cardPresenterProvider;
    }

    public static MembersInjector<RecommendFragment> create(Provider<JuheListPresenter> recommendPresenterProvider, Provider<RecommendListenerPresenter> listenerPresenterProvider, Provider<CardListManager> cardPresenterProvider) {
        return new RecommendFragmentMembersInjector(recommendPresenterProvider, listenerPresenterProvider, cardPresenterProvider);
    }

    @Override
    public void injectMembers(RecommendFragment instance) {
        // A null target fails at once with a clear message instead of at the first field write.
        if (instance == null) {
            throw new java.lang.NullPointerException("Cannot inject members into a null reference");
        }
        // Each field is filled from its own provider, in declaration order.
        instance.recommendPresenter = recommendPresenterProvider.get();
        instance.listenerPresenter = listenerPresenterProvider.get();
        instance.cardPresenter = cardPresenterProvider.get();
    }
}
