/*
 * Dagger factory for StealthCardPresenter. create returns one shared factory instance, while get
 * and newInstance build a new presenter on every call.
 */
package tv.panda.hudong.xingxiu.liveroom.presenter;

import dagger.internal.Factory;

public final class StealthCardPresenterFactory implements Factory<StealthCardPresenter> {

  private static final StealthCardPresenterFactory INSTANCE =
      new StealthCardPresenterFactory();

  @Override
  public StealthCardPresenter get() {
    return newInstance();
  }

  public StealthCardPresenter newInstance() {
    return new StealthCardPresenter();
  }

  public static Factory<StealthCardPresenter> create() {
    return INSTANCE;
  }
}
