/*
 * Dagger factory that builds a new AnchorPresenter on every get call; getFactory returns the
 * single shared factory instance.
 */
package tv.panda.hudong.xingxiu.anchor.presenter;

import dagger.internal.Factory;

public final class AnchorPresenterFactory implements Factory<AnchorPresenter> {
  private static final AnchorPresenterFactory INSTANCE = new AnchorPresenterFactory();

  @Override
  public AnchorPresenter get() {
    return newInstance();
  }

  public AnchorPresenter newInstance() {
    return new AnchorPresenter();
  }

  public static Factory<AnchorPresenter> getFactory() {
    return INSTANCE;
  }
}
