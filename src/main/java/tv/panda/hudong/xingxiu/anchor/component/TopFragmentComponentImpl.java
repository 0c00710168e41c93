/*
 * Implements TopFragmentComponent. builder().build() constructs it, initialize wraps
 * RankPresenterFactory in a memoizing provider and builds a TopFragment members injector on it,
 * and inject delegates to that injector. All fragments injected through one component share one
 * RankPresenter; a new component makes a new one.
 */
package tv.panda.hudong.xingxiu.anchor.component;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import tv.panda.hudong.xingxiu.anchor.presenter.RankPresenter;
import tv.panda.hudong.xingxiu.anchor.presenter.RankPresenterFactory;
import tv.panda.hudong.xingxiu.anchor.view.fragment.TopFragment;
import tv.panda.hudong.xingxiu.anchor.view.fragment.TopFragmentMembersInjector;

public final class TopFragmentComponentImpl implements TopFragmentComponent {
  private Provider<RankPresenter> presenterProvider;

  private MembersInjector<TopFragment> topFragmentMembersInjector;

  private TopFragmentComponentImpl(TopFragmentComponentBuilder builder) {
    // Only checked when assertions are enabled.
    assert builder != null;
    initialize(builder);
  }

  public static TopFragmentComponentBuilder builder() {
    return new TopFragmentComponentBuilder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final TopFragmentComponentBuilder builder) {

    this.presenterProvider =
        DoubleCheck.provider(RankPresenterFactory.create());

    // Depends on presenterProvider already being set above.
    this.topFragmentMembersInjector =
        TopFragmentMembersInjector.create(presenterProvider);
  }

  @Override
  public void inject(TopFragment fragment) {
    topFragmentMembersInjector.injectMembers(fragment);
  }

  public static final class TopFragmentComponentBuilder {
    private TopFragmentComponentBuilder() {}

    public TopFragmentComponent build() {
      return new TopFragmentComponentImpl(this);
    }
  }
}
