/*
 * Supplies BaseActiveHelper with room data by asking an AnchorStreamPresenter on every request, so
 * the helper always sees the RoomBaseInfo the presenter holds at that moment.
 */
package tv.panda.hudong.xingxiu.anchor.view.activity;

import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.controller.BaseActiveHelper;
import tv.panda.hudong.xingxiu.anchor.presenter.AnchorStreamPresenter;

final class RoomInfoCallback implements BaseActiveHelper.Callback {
  private final AnchorStreamPresenter presenter;

  private RoomInfoCallback(AnchorStreamPresenter presenter) {
    this.presenter = presenter;
  }

  public static BaseActiveHelper.Callback create(AnchorStreamPresenter presenter) {
    return new RoomInfoCallback(presenter);
  }

  @Override
  public RoomBaseInfo getRoomInfo() {
    return presenter.getRoomBaseInfo();
  }
}
