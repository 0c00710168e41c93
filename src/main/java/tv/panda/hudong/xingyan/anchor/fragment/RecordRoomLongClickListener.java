/*
 * Forwards long clicks to RecordRoomFragment.showVersion and returns its result, which Android
 * treats as whether the long click was consumed.
 */
package tv.panda.hudong.xingyan.anchor.fragment;

import android.view.View;

final class RecordRoomLongClickListener implements View.OnLongClickListener {
  private final RecordRoomFragment fragment;

  private RecordRoomLongClickListener(RecordRoomFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public boolean onLongClick(View v) {
    return fragment.showVersion(v);
  }

  public static View.OnLongClickListener create(RecordRoomFragment fragment) {
    return new RecordRoomLongClickListener(fragment);
  }
}
