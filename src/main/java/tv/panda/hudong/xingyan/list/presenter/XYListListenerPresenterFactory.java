/*
 * Dagger Factory for XYListListenerPresenter: each get call builds a new instance with its
 * no-argument constructor and then runs the stored members injector on it before returning it.
 */
package tv.panda.hudong.xingyan.list.presenter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class XYListListenerPresenterFactory
    implements Factory<XYListListenerPresenter> {
  private final MembersInjector<XYListListenerPresenter> membersInjector;

  @Override
  public XYListListenerPresenter get() {
    return newInstance();
  }

  public XYListListenerPresenterFactory(
      MembersInjector<XYListListenerPresenter> membersInjector) {
    // The assert only runs when the runtime has assertions enabled; otherwise a null injector is
    // stored without a check.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  public XYListListenerPresenter newInstance() {
    return MembersInjectors.injectMembers(
        membersInjector, new XYListListenerPresenter());
  }

  public static Factory<XYListListenerPresenter> create(
      MembersInjector<XYListListenerPresenter> membersInjector) {
    return new XYListListenerPresenterFactory(membersInjector);
  }
}
