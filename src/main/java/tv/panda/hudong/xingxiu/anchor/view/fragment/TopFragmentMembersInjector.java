/*
 * Dagger members injector for TopFragment: it holds a RankPresenter provider and, in
 * injectMembers, writes the provider's result into the fragment's package-visible starTopPresenter
 * field.
 */
package tv.panda.hudong.xingxiu.anchor.view.fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.panda.hudong.xingxiu.anchor.presenter.RankPresenter;

public final class TopFragmentMembersInjector implements MembersInjector<TopFragment> {
  private final Provider<RankPresenter> presenterProvider;

  public TopFragmentMembersInjector(Provider<RankPresenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<TopFragment> create(
      Provider<RankPresenter> presenterProvider) {
    return new TopFragmentMembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(TopFragment instance) {
    // A null fragment fails here with a clear message rather than on the field assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.starTopPresenter = presenterProvider.get();
  }
}
