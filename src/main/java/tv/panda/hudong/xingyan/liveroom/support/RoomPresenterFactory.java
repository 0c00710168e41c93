package tv.panda.hudong.xingyan.liveroom.support;

import dagger.internal.Factory;

public final class RoomPresenterFactory implements Factory<RoomPresenter2> {
  private static final RoomPresenterFactory instance = new RoomPresenterFactory();

  @Override
  public RoomPresenter2 get() {
    return new RoomPresenter2();
  }

  public static Factory<RoomPresenter2> create() {
    return instance;
  }
}
