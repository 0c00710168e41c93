/*
 * Dismiss listener bound to one PkRecordListenerPresenter that hands the dismissed dialog to its
 * showBottomAfterDismiss; the private constructor leaves create as the only way to build one.
 */
package tv.panda.hudong.xingyan.anchor.presenter;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
  private final PkRecordListenerPresenter presenter;

  private DialogDismissListener(PkRecordListenerPresenter presenter) {
    this.presenter = presenter;
  }

  public static DialogInterface.OnDismissListener create(PkRecordListenerPresenter presenter) {
    return new DialogDismissListener(presenter);
  }

  @Override
  public void onDismiss(DialogInterface arg0) {
    presenter.showBottomAfterDismiss(arg0);
  }
}
