/*
 * Supplies VestPauseDialog's injected presenter field from a Provider. Each injectMembers call
 * fetches a value from the Provider and writes it directly to the field. A null target throws
 * NullPointerException. The constructor's null check on the Provider runs only when assertions are
 * enabled.
 */
package tv.panda.hudong.xingxiu.liveroom.view.dialog;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.panda.hudong.xingxiu.liveroom.presenter.StealthCardPresenter;

public final class VestPauseDialog_MembersInjector
    implements MembersInjector<VestPauseDialog> {
  private final Provider<StealthCardPresenter> vestRepositoryProvider;

  public VestPauseDialog_MembersInjector(
      Provider<StealthCardPresenter> vestRepositoryProvider) {
    assert vestRepositoryProvider != null;
    this.vestRepositoryProvider = vestRepositoryProvider;
  }

  public static MembersInjector<VestPauseDialog> create(
      Provider<StealthCardPresenter> vestRepositoryProvider) {
    return new VestPauseDialog_MembersInjector(vestRepositoryProvider);
  }

  @Override
  public void injectMembers(VestPauseDialog instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls Provider.get on every injection, so whether instances are shared depends on the
    // Provider's binding.
    instance.vestRepository = vestRepositoryProvider.get();
  }
}
