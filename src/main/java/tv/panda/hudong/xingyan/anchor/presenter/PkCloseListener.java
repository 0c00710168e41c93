/*
 * Bridges the close dialog's positive button to PkRecordListenerPresenter.onPunishConfirmed,
 * forwarding the dialog and button index unchanged. Instances are obtained only through create,
 * because the constructor is private.
 */
package tv.panda.hudong.xingyan.anchor.presenter;

import android.content.DialogInterface;

final class PkCloseListener implements DialogInterface.OnClickListener {
    private final PkRecordListenerPresenter presenter;

    private PkCloseListener(PkRecordListenerPresenter presenter) {
        this.presenter = presenter;
    }

    public static DialogInterface.OnClickListener create(PkRecordListenerPresenter presenter) {
        return new PkCloseListener(presenter);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        presenter.onPunishConfirmed(dialog, which);
    }
}
