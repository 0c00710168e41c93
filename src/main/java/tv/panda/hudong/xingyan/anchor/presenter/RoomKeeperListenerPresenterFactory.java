/*
 * Dagger factory for RoomKeeperListenerPresenter. get builds an instance with the no-arg
 * constructor, then runs the stored members injector on it before returning it. create makes a new
 * factory on every call, and the constructor asserts that the injector is non-null.
 */
package tv.panda.hudong.xingyan.anchor.presenter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class RoomKeeperListenerPresenterFactory implements Factory<RoomKeeperListenerPresenter> {
  private final MembersInjector<RoomKeeperListenerPresenter> membersInjector;

  public RoomKeeperListenerPresenterFactory(MembersInjector<RoomKeeperListenerPresenter> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public RoomKeeperListenerPresenter get() {
    return createPresenter();
  }

  public RoomKeeperListenerPresenter createPresenter() {
    return MembersInjectors.injectMembers(membersInjector, new RoomKeeperListenerPresenter());
  }

  public static Factory<RoomKeeperListenerPresenter> create(MembersInjector<RoomKeeperListenerPresenter> membersInjector) {
    return new RoomKeeperListenerPresenterFactory(membersInjector);
  }
}
