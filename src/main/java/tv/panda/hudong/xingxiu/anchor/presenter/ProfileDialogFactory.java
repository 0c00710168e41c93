/*
 * Dagger factory whose get builds a new AnchorStreamPresenter on each call; getFactory returns one
 * shared, stateless factory instance.
 */
package tv.panda.hudong.xingxiu.anchor.presenter;

import dagger.internal.Factory;

public final class ProfileDialogFactory implements Factory<AnchorStreamPresenter> {
  private static final ProfileDialogFactory INSTANCE = new ProfileDialogFactory();

  @Override
  public AnchorStreamPresenter get() {
    return newInstance();
  }

  public AnchorStreamPresenter newInstance() {
    return new AnchorStreamPresenter();
  }

  public static Factory<AnchorStreamPresenter> getFactory() {
    return INSTANCE;
  }
}
