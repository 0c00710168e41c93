/*
 * Dagger factory that builds a new ListListenerPresenter on each get and passes it through the
 * given members injector before returning it; DaggerListComponent supplies a no-op injector.
 */
package tv.panda.hudong.xingxiu.list.presenter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class ListListenerPresenterFactory implements Factory<ListListenerPresenter> {
  private final MembersInjector<ListListenerPresenter> membersInjector;

  public ListListenerPresenterFactory(MembersInjector<ListListenerPresenter> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public ListListenerPresenter get() {
    return MembersInjectors.injectMembers(membersInjector, new ListListenerPresenter());
  }

  public static Factory<ListListenerPresenter> create(
      MembersInjector<ListListenerPresenter> membersInjector) {
    return new ListListenerPresenterFactory(membersInjector);
  }
}
