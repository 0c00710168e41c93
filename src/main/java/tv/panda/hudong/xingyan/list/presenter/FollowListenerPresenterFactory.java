/*
 * Dagger Factory for FollowListenerPresenter: each get call builds a new instance with its
 * no-argument constructor and then runs the stored members injector on it, so injected fields are
 * filled before it is returned.
 */
package tv.panda.hudong.xingyan.list.presenter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class FollowListenerPresenterFactory
    implements Factory<FollowListenerPresenter> {
  private final MembersInjector<FollowListenerPresenter> membersInjector;

  @Override
  public FollowListenerPresenter get() {
    return newInstance();
  }

  public FollowListenerPresenterFactory(
      MembersInjector<FollowListenerPresenter> membersInjector) {
    // The assert only runs when the runtime has assertions enabled; otherwise a null injector is
    // stored without a check.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  public FollowListenerPresenter newInstance() {
    return MembersInjectors.injectMembers(
        membersInjector, new FollowListenerPresenter());
  }

  public static Factory<FollowListenerPresenter> create(
      MembersInjector<FollowListenerPresenter> membersInjector) {
    return new FollowListenerPresenterFactory(membersInjector);
  }
}
