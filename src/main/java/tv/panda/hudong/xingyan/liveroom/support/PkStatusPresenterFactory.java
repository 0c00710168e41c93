/*
 * Shared factory instance returned by create; get and provide each construct a new
 * PkStatusPresenter, so every call yields a separate presenter.
 */
package tv.panda.hudong.xingyan.liveroom.support;

import dagger.internal.Factory;

public final class PkStatusPresenterFactory implements Factory<PkStatusPresenter> {
  private static final PkStatusPresenterFactory instance = new PkStatusPresenterFactory();

  @Override
  public PkStatusPresenter get() {
    return provide();
  }

  public PkStatusPresenter provide() {
    return new PkStatusPresenter();
  }

  public static Factory<PkStatusPresenter> create() {
    return instance;
  }
}
