/*
 * Stateless shared dialog click listener that passes every button click, with the dialog and the
 * button index, to the static RecordRoomActivity._lambda$close$7.
 */
package tv.panda.hudong.xingxiu.anchor.view.activity;

import android.content.DialogInterface;

final class CloseCancelClickListener implements DialogInterface.OnClickListener {
  private static final CloseCancelClickListener INSTANCE = new CloseCancelClickListener();


  private CloseCancelClickListener() {

  }

  public static DialogInterface.OnClickListener getInstance() {
    return INSTANCE;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    RecordRoomActivity._lambda$close$7(dialog, which);
  }
}
