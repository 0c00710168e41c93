/*
 * Supplies PkChallengePresenter instances for injection through one shared factory; get builds a
 * new presenter on every call and is typed only as Object.
 */
package tv.panda.hudong.xingyan.anchor.presenter;

import dagger.internal.Factory;

public final class PkChallengePresenterFactory implements Factory {
  private static final PkChallengePresenterFactory INSTANCE = new PkChallengePresenterFactory();

  @Override
  public Object get() {
    return createPresenter();
  }

  public PkChallengePresenter createPresenter() {
    return new PkChallengePresenter();
  }

  /**
   * Returns the same shared instance on every call.
   */
  public static Factory<PkChallengePresenter> create() {
    return INSTANCE;
  }
}
