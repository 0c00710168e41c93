/*
 * Dagger factory that builds a new RecommendListenerPresenter on each get and runs the supplied
 * members injector on it before returning it.
 */
package tv.panda.hudong.xingxiu.tab.presenter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class RecommendListenerPresenterFactory implements Factory<RecommendListenerPresenter> {
  private final MembersInjector<RecommendListenerPresenter> membersInjector;

  @Override
  public RecommendListenerPresenter get() {
    return createInstance();
  }

  public RecommendListenerPresenterFactory(
      MembersInjector<RecommendListenerPresenter> membersInjector) {
    // The injector is required; RecommendComponentImpl passes a no-op one, so instances come back
    // exactly as constructed.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  public RecommendListenerPresenter createInstance() {
    return MembersInjectors.injectMembers(membersInjector, new RecommendListenerPresenter());
  }

  public static Factory<RecommendListenerPresenter> create(
      MembersInjector<RecommendListenerPresenter> membersInjector) {
    return new RecommendListenerPresenterFactory(membersInjector);
  }
}
