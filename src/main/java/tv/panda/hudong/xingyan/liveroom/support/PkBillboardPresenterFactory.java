package tv.panda.hudong.xingyan.liveroom.support;

import dagger.internal.Factory;

public final class PkBillboardPresenterFactory implements Factory<PkBillboardPresenter> {
  private static final PkBillboardPresenterFactory INSTANCE = new PkBillboardPresenterFactory();

  @Override
  public PkBillboardPresenter get() {
    return new PkBillboardPresenter();
  }

  public static Factory<PkBillboardPresenter> getFactory() {
    return INSTANCE;
  }
}
