/*
 * Hand-built implementation of RecommendComponent: builder().build() runs initialize once, which
 * wraps the JuheListPresenter, RecommendListenerPresenter and CardListManager factories in
 * DoubleCheck providers and hands them to the fragment's members injector. Each component instance
 * therefore gives the same three objects to every fragment it injects, while a new component
 * yields fresh ones.
 */
package tv.panda.hudong.xingxiu.tab.di.recommend;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import tv.panda.hudong.xingxiu.tab.presenter.CardListManager;
import tv.panda.hudong.xingxiu.tab.presenter.CardListManagerFactory;
import tv.panda.hudong.xingxiu.tab.presenter.JuheListPresenter;
import tv.panda.hudong.xingxiu.tab.presenter.JuheListPresenterFactory;
import tv.panda.hudong.xingxiu.tab.presenter.RecommendListenerPresenter;
import tv.panda.hudong.xingxiu.tab.presenter.RecommendListenerPresenterFactory;
import tv.panda.hudong.xingxiu.tab.view.fragment.RecommendFragment;
import tv.panda.hudong.xingxiu.tab.view.fragment.RecommendFragmentMembersInjector;

public final class RecommendComponentImpl implements RecommendComponent {
  private Provider<JuheListPresenter> juheListPresenterProvider;

  private Provider<RecommendListenerPresenter> recommendListenerPresenterProvider;

  private Provider<CardListManager> cardListManagerProvider;

  private MembersInjector<RecommendFragment> fragmentMembersInjector;

  private RecommendComponentImpl(RecommendComponentBuilder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static RecommendComponentBuilder builder() {
    return new RecommendComponentBuilder();
  }

  private void initialize(final RecommendComponentBuilder builder) {

    this.juheListPresenterProvider =
        DoubleCheck.provider(JuheListPresenterFactory.provider());
    // RecommendListenerPresenter has no injected fields, so a no-op members injector is passed and
    // the factory only constructs it.
    this.recommendListenerPresenterProvider =
        DoubleCheck.provider(
            RecommendListenerPresenterFactory.create(
                (MembersInjector) MembersInjectors.noOp()));
    this.cardListManagerProvider =
        DoubleCheck.provider(CardListManagerFactory.provider());
    // Must run after the three providers are assigned, since the fragment injector captures them
    // here.
    this.fragmentMembersInjector =
        RecommendFragmentMembersInjector.create(
            juheListPresenterProvider, recommendListenerPresenterProvider, cardListManagerProvider);
  }

  @Override
  public void inject(RecommendFragment fragment) {
    fragmentMembersInjector.injectMembers(fragment);
  }

  /**
   * Carries no settings; build() needs no prior calls.
   */
  public static final class RecommendComponentBuilder {
    private RecommendComponentBuilder() {
    }

    public RecommendComponent build() {
      return new RecommendComponentImpl(this);
    }
  }
}
