/*
 * Fills the presenter field of a ShareDialog from a SharePresenter provider. The provider is fixed
 * at construction and read again on each injectMembers call.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.panda.hudong.xingyan.liveroom.support.SharePresenter;

public final class ShareDialogMembersInjector implements MembersInjector<ShareDialog> {
  private final Provider<SharePresenter> presenterProvider;
  
  public ShareDialogMembersInjector(Provider<SharePresenter> presenterProvider) {  
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ShareDialog> create(Provider<SharePresenter> presenterProvider) {  
      return new ShareDialogMembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ShareDialog instance) {  
    // A null target fails at once with NullPointerException instead of being skipped.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter  = presenterProvider.get();
  }
}
