/*
 * Sets RoomKeeperDialog's two injected presenter fields from providers supplied at creation. The
 * dialog uses both fields right after injection, so each provider must yield a usable presenter.
 */
package tv.panda.hudong.xingyan.anchor.dialog;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.panda.hudong.xingyan.anchor.presenter.RoomKeeperListenerPresenter;
import tv.panda.hudong.xingyan.anchor.presenter.RoomKeeperPresenter;

public final class RoomKeeperDialogMembersInjector implements MembersInjector<RoomKeeperDialog> {
  private final Provider<RoomKeeperPresenter> presenterProvider;

  private final Provider<RoomKeeperListenerPresenter> listenerPresenterProvider;

  /**
   * Null providers are caught here only when assertions are enabled; otherwise the failure shows
   * up later when injectMembers calls get().
   */
  public RoomKeeperDialogMembersInjector(
      Provider<RoomKeeperPresenter> presenterProvider,
      Provider<RoomKeeperListenerPresenter> listenerPresenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert listenerPresenterProvider != null;
    this.listenerPresenterProvider = listenerPresenterProvider;
  }

  public static MembersInjector<RoomKeeperDialog> create(
      Provider<RoomKeeperPresenter> presenterProvider,
      Provider<RoomKeeperListenerPresenter> listenerPresenterProvider) {
    return new RoomKeeperDialogMembersInjector(presenterProvider, listenerPresenterProvider);
  }

  /**
   * Rejects a null target, then calls each provider once per injection, so whether two dialogs
   * share presenters depends on the providers.
   */
  @Override
  public void injectMembers(RoomKeeperDialog instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
    instance.listenerPresenter = listenerPresenterProvider.get();
  }
}
