/*
 * Dagger members injector that sets the presenter field of an AnchorListDialog from a Provider of
 * GuardHostPresenter. createMembersInjector is a static factory for it. injectMembers throws
 * NullPointerException for a null dialog and calls provider.get() once per injection.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.panda.hudong.xingyan.liveroom.support.GuardHostPresenter;

public final class AnchorListDialogMembersInjector implements MembersInjector<AnchorListDialog> {
  private final Provider<GuardHostPresenter> provider;

  public AnchorListDialogMembersInjector(Provider<GuardHostPresenter> provider) {
    assert provider != null;
    this.provider = provider;
  }

  public static MembersInjector<AnchorListDialog> createMembersInjector(
      Provider<GuardHostPresenter> provider) {
    return new AnchorListDialogMembersInjector(provider);
  }

  @Override
  public void injectMembers(AnchorListDialog instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = provider.get();
  }
}
