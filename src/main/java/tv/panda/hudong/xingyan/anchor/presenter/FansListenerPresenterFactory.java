/*
 * Dagger factory that builds a new FansListenerPresenter on each get and runs the supplied
 * MembersInjector on it before returning, so injected members are filled first.
 */
package tv.panda.hudong.xingyan.anchor.presenter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class FansListenerPresenterFactory implements Factory<FansListenerPresenter> {
  private final MembersInjector<FansListenerPresenter> injector;

  @Override
  public FansListenerPresenter get() {
    return createInstance();
  }

  public FansListenerPresenterFactory(MembersInjector<FansListenerPresenter> injector) {
    // A Java assert only runs when assertions are enabled; otherwise a null injector is stored
    // unchecked.
    assert injector != null;
    this.injector = injector;
  }

  public FansListenerPresenter createInstance() {
    return MembersInjectors.injectMembers(injector, new FansListenerPresenter());
  }

  public static Factory<FansListenerPresenter> create(
      MembersInjector<FansListenerPresenter> injector) {
    return new FansListenerPresenterFactory(injector);
  }
}
