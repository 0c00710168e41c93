/*
 * Dagger factory for LianmaiInvitePresenter with no dependencies: create returns one shared
 * factory, and each get builds a new presenter.
 */
package tv.panda.hudong.xingyan.anchor.presenter;

import dagger.internal.Factory;

public final class LianmaiInvitePresenterFactory implements Factory<LianmaiInvitePresenter> {
  private static final LianmaiInvitePresenterFactory INSTANCE = new LianmaiInvitePresenterFactory();

  @Override
  public LianmaiInvitePresenter get() {
    return createInstance();
  }

  public LianmaiInvitePresenter createInstance() {
    return new LianmaiInvitePresenter();
  }

  public static Factory<LianmaiInvitePresenter> create() {
    return INSTANCE;
  }
}
