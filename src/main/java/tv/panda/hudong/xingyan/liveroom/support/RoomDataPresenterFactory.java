package tv.panda.hudong.xingyan.liveroom.support;

import dagger.internal.Factory;

public final class RoomDataPresenterFactory implements Factory<RoomDataPresenter> {
  private static final RoomDataPresenterFactory INSTANCE = new RoomDataPresenterFactory();

  @Override
  public RoomDataPresenter get() {
    return new RoomDataPresenter();
  }

  public static Factory<RoomDataPresenter> getFactory() {
    return INSTANCE;
  }
}
