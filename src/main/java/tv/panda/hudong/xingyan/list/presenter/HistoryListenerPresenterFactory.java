/*
 * Dagger Factory for HistoryListenerPresenter: each get call builds a new instance with its
 * no-argument constructor and then runs the stored members injector on it before returning it.
 */
package tv.panda.hudong.xingyan.list.presenter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class HistoryListenerPresenterFactory
    implements Factory<HistoryListenerPresenter> {
  private final MembersInjector<HistoryListenerPresenter> membersInjector;

  @Override
  public HistoryListenerPresenter get() {
    return newInstance();
  }

  public HistoryListenerPresenterFactory(
      MembersInjector<HistoryListenerPresenter> membersInjector) {
    // The assert only runs when the runtime has assertions enabled; otherwise a null injector is
    // stored without a check.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  public HistoryListenerPresenter newInstance() {
    return MembersInjectors.injectMembers(
        membersInjector, new HistoryListenerPresenter());
  }

  public static Factory<HistoryListenerPresenter> create(
      MembersInjector<HistoryListenerPresenter> membersInjector) {
    return new HistoryListenerPresenterFactory(membersInjector);
  }
}
