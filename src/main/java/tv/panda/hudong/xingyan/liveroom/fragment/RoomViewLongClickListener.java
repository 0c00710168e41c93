/*
 * Forwards each long click to the wrapped fragment's onRoomViewLongClick and returns its result
 * unchanged, so the fragment decides whether the long press counts as consumed.
 */
package tv.panda.hudong.xingyan.liveroom.fragment;

import android.view.View;

final class RoomViewLongClickListener implements View.OnLongClickListener {
  private final XYLiveRoomFragment fragment;

  private RoomViewLongClickListener(XYLiveRoomFragment fragment) {
    this.fragment = fragment;
  }

  public static View.OnLongClickListener create(XYLiveRoomFragment fragment) {
    return  new RoomViewLongClickListener(fragment);
  }

  @Override
  public boolean onLongClick(View view) {
    return fragment.onRoomViewLongClick(view);
  }
}
