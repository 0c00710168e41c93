/*
 * Implements RankComponent. A RankPresenter provider from the caller's RankModule is handed to the
 * RankFragment member injector, and inject simply delegates to it. The builder must receive the
 * module before build().
 */
package tv.panda.hudong.xingxiu.liveroom.di;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import tv.panda.hudong.xingxiu.liveroom.presenter.RankPresenter;
import tv.panda.hudong.xingxiu.liveroom.di.module.RankModule;
import tv.panda.hudong.xingxiu.liveroom.di.module.RankModuleProvideFactory;
import tv.panda.hudong.xingxiu.liveroom.view.fragment.RankFragment;
import tv.panda.hudong.xingxiu.liveroom.view.fragment.RankFragmentMembersInjector;

public final class DaggerRankComponent implements RankComponent {
  private Provider<RankPresenter> presenterProvider;

  private MembersInjector<RankFragment> rankFragmentMembersInjector;

  private DaggerRankComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // Reads the module stored by rankModule(); build() has already ensured it is non-null.
    this.presenterProvider =
        RankModuleProvideFactory.create(builder.rankModule);

    this.rankFragmentMembersInjector =
        RankFragmentMembersInjector.create(presenterProvider);

  }

  @Override
  public void inject(RankFragment rankFragment) {
    rankFragmentMembersInjector.injectMembers(rankFragment);
  }

  public static final class Builder {
    private RankModule rankModule;

    private Builder() {
    }

    /**
     * RankModule has no default. build() throws if rankModule was never called.
     */
    public RankComponent build() {
      if (rankModule == null) {
        throw new IllegalStateException(RankModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerRankComponent(this);
    }

    public Builder rankModule(RankModule rankModule) {
      // Rejects null at once and returns the builder, so calls can be chained before build().
      this.rankModule = Preconditions.checkNotNull(rankModule);
      return this;
    }
  }
}
