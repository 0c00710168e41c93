/*
 * Forwards a dialog's dismissal to RecordRoomFragment.onDialogDismiss with the same
 * DialogInterface; the private constructor leaves create as the only way to build one.
 */
package tv.panda.hudong.xingyan.anchor.fragment;

import android.content.DialogInterface;

final class RecordRoomDismissListener implements DialogInterface.OnDismissListener {
  private final RecordRoomFragment fragment;

  private RecordRoomDismissListener(RecordRoomFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    fragment.onDialogDismiss(dialog);
  }

  public static DialogInterface.OnDismissListener create(RecordRoomFragment fragment) {
    return new RecordRoomDismissListener(fragment);
  }
}
