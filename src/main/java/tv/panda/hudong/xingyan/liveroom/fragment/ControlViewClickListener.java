/*
 * Wraps one fragment as a click listener: each click on the view it is attached to calls that
 * fragment's onControlClick with the view.
 */
package tv.panda.hudong.xingyan.liveroom.fragment;

import android.view.View;

final class ControlViewClickListener implements View.OnClickListener {
  private final XYLiveRoomFragment fragment;

  private ControlViewClickListener(XYLiveRoomFragment fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(XYLiveRoomFragment fragment) {
    return  new ControlViewClickListener(fragment);
  }

  @Override
  public void onClick(View view) {
    fragment.onControlClick(view);
  }
}
