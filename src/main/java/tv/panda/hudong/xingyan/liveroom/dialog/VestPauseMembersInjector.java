/*
 * Dagger members injector that sets the package-private vestController of a VestPauseDialog from a
 * Provider of VestCardPresenter. injectMembers throws NullPointerException for a null dialog and
 * calls provider.get() once per injection; createMembersInjector is a static factory for it.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.panda.hudong.xingyan.liveroom.support.VestCardPresenter;

public final class VestPauseMembersInjector implements MembersInjector<VestPauseDialog> {
  private final Provider<VestCardPresenter> provider;

  public VestPauseMembersInjector(Provider<VestCardPresenter> provider) {
    assert provider != null;
    this.provider = provider;
  }

  public static MembersInjector<VestPauseDialog> createMembersInjector(
      Provider<VestCardPresenter> provider) {
    return new VestPauseMembersInjector(provider);
  }

  @Override
  public void injectMembers(VestPauseDialog instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.vestController = provider.get();
  }
}
