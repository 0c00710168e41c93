/*
 * Shared factory returned by create; get and provide each build a new RoomPresenter, so callers
 * never share one instance.
 */
package tv.panda.hudong.xingyan.liveroom.support;

import dagger.internal.Factory;

public final class PanelFactory implements Factory<RoomPresenter> {
  private static final PanelFactory instance = new PanelFactory();

  @Override
  public RoomPresenter get() {
    return provide();
  }

  public RoomPresenter provide() {
    return new RoomPresenter();
  }

  public static Factory<RoomPresenter> create() {
    return instance;
  }
}
