package tv.panda.hudong.xingyan.anchor.presenter;

import dagger.internal.Factory;

public final class PkPresenter2Factory implements Factory<PkPresenter2> {
  private static final PkPresenter2Factory INSTANCE = new PkPresenter2Factory();

  @Override
  public PkPresenter2 get() {
    return createInstance();
  }

  public PkPresenter2 createInstance() {
    return new PkPresenter2();
  }

  public static Factory<PkPresenter2> create() {
    return INSTANCE;
  }
}
