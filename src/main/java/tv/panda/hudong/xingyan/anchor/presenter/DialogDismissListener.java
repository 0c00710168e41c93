package tv.panda.hudong.xingyan.anchor.presenter;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
  private final PkPresenter2 presenter;

  private DialogDismissListener(PkPresenter2 presenter) {
    this.presenter = presenter;
  }

  public static DialogInterface.OnDismissListener create(PkPresenter2 presenter) {
    return new DialogDismissListener(presenter);
  }

  @Override
  public void onDismiss(DialogInterface arg0) {
    presenter.showBottomAfterDismiss(arg0);
  }
}
