/*
 * Adapts a RecordRoomFragment to BaseActiveHelper.Callback by reading the fragment's room info on
 * each request, so callers get its current value rather than one taken at creation.
 */
package tv.panda.hudong.xingyan.anchor.fragment;

import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.controller.BaseActiveHelper;

final class RecordRoomInfoProvider implements tv.panda.hudong.library.controller.BaseActiveHelper.Callback {
  private final RecordRoomFragment fragment;

  private RecordRoomInfoProvider(RecordRoomFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public RoomBaseInfo getRoomInfo() {
    return fragment.getRoomBaseInfo();
  }

  public static BaseActiveHelper.Callback create(RecordRoomFragment fragment) {
    return new RecordRoomInfoProvider(fragment);
  }
}
