/*
 * Dagger factory for RoomKeeperPresenter: create returns one shared stateless factory, while each
 * get or createPresenter call builds a new presenter.
 */
package tv.panda.hudong.xingyan.anchor.presenter;

import dagger.internal.Factory;

public final class RoomKeeperPresenterFactory implements Factory<RoomKeeperPresenter> {
  private static final RoomKeeperPresenterFactory INSTANCE = new RoomKeeperPresenterFactory();

  @Override public RoomKeeperPresenter get() {
    return createPresenter();
  }

  public  RoomKeeperPresenter createPresenter() {
    return new RoomKeeperPresenter();
  }

  public static Factory<RoomKeeperPresenter> create() {
    return INSTANCE;
  }
}
