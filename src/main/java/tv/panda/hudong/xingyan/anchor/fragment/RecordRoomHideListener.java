/*
 * When the card layout reports that it is hidden, calls RecordRoomFragment.showCjIcon; the private
 * constructor leaves create as the only way to build one.
 */
package tv.panda.hudong.xingyan.anchor.fragment;

import tv.panda.hudong.library.ui.ChinaJoyCardLayout;

final class RecordRoomHideListener implements tv.panda.hudong.library.ui.ChinaJoyCardLayout.OnHideListener {
  private final RecordRoomFragment fragment;

  private RecordRoomHideListener(RecordRoomFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void hide() {
    fragment.showCjIcon();
  }

  public static ChinaJoyCardLayout.OnHideListener create(RecordRoomFragment fragment) {
    return new RecordRoomHideListener(fragment);
  }
}
