/*
 * Shares one stateless click listener that forwards every click, with the clicked view, to the
 * fragment's static onBlankClick handler.
 */
package tv.panda.hudong.xingyan.liveroom.fragment;

import android.view.View;

final class BlankClickListener implements View.OnClickListener {
  private static final BlankClickListener INSTANCE = new BlankClickListener();

  private BlankClickListener() {
  }

  public static View.OnClickListener getInstance() {
    return  INSTANCE;
  }

  @Override
  public void onClick(View view) {
    XYLiveRoomFragment.onBlankClick(view);
  }
}
