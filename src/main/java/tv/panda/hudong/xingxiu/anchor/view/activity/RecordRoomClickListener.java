/*
 * View click listener bound to one RecordRoomActivity; every click is forwarded, with the clicked
 * view, to that activity's _lambda$initView$1.
 */
package tv.panda.hudong.xingxiu.anchor.view.activity;

import android.view.View;

final class RecordRoomClickListener implements View.OnClickListener {
  private final RecordRoomActivity activity;

  private RecordRoomClickListener(RecordRoomActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(RecordRoomActivity activity) {
    return new RecordRoomClickListener(activity);
  }

  @Override
  public void onClick(final View v) {
    activity._lambda$initView$1(v);
  }
}
