/*
 * Dagger factory for PkMessagePresenter with no dependencies: create returns one shared factory,
 * and each get builds a new presenter.
 */
package tv.panda.hudong.xingyan.anchor.presenter;

import dagger.internal.Factory;

public final class PkMessagePresenterFactory implements Factory<PkMessagePresenter> {
  private static final PkMessagePresenterFactory INSTANCE = new PkMessagePresenterFactory();

  @Override
  public PkMessagePresenter get() {
    return createInstance();
  }

  public PkMessagePresenter createInstance() {
    return new PkMessagePresenter();
  }

  public static Factory<PkMessagePresenter> create() {
    return INSTANCE;
  }
}
