/*
 * Supplies a new PkPresenter on every get call through one shared factory, so presenters from
 * separate calls do not share flags or a dialog.
 */
package tv.panda.hudong.xingyan.anchor.presenter;

import dagger.internal.Factory;

public final class PkPresenterFactory implements Factory {
  private static final PkPresenterFactory INSTANCE = new PkPresenterFactory();

  @Override
  public Object get() {
    return createPresenter();
  }

  public PkPresenter createPresenter() {
    return new PkPresenter();
  }

  public static Factory<PkPresenter> create() {
    return INSTANCE;
  }
}
