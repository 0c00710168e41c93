/*
 * Fills the presenter field of a ScreenShotShareDialog from a ShareHelper provider. The
 * constructor assertion on the provider only fires when assertions are enabled, and injecting into
 * null throws NullPointerException.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.panda.hudong.xingyan.liveroom.support.ShareHelper;

public final class ScreenShotShareDialogMembersInjector implements MembersInjector<ScreenShotShareDialog> {
  private final Provider<ShareHelper> presenterProvider;
  
  public ScreenShotShareDialogMembersInjector(Provider<ShareHelper> presenterProvider) {  
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ScreenShotShareDialog> create(Provider<ShareHelper> presenterProvider) {  
      return new ScreenShotShareDialogMembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ScreenShotShareDialog instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Asks the provider on every call, so each injected dialog gets whatever instance the provider
    // returns.
    instance.presenter  = presenterProvider.get();
  }
}
