package tv.panda.hudong.xingyan.liveroom.support;

import dagger.internal.Factory;

public final class GuardHostPresenterFactory implements Factory<GuardHostPresenter> {
  private static final GuardHostPresenterFactory INSTANCE = new GuardHostPresenterFactory();

  @Override
  public GuardHostPresenter get() {
    return new GuardHostPresenter();
  }

  public static Factory<GuardHostPresenter> getFactory() {
    return INSTANCE;
  }
}
