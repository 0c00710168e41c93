/*
 * Stateless singleton that forwards every dialog button click, with the dialog and the button
 * index, to the static PkRecordListenerPresenter.onCancelClick.
 */
package tv.panda.hudong.xingyan.anchor.presenter;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener {
  private static final DialogClickListener INSTANCE = new DialogClickListener();

  private DialogClickListener() {}

  public static DialogInterface.OnClickListener getInstance() {
    return INSTANCE;
  }

  @Override
  public void onClick(DialogInterface arg0, int arg1) {
    PkRecordListenerPresenter.onCancelClick(arg0,arg1);
  }
}
