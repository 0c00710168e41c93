package tv.panda.hudong.xingyan.anchor.presenter;

import android.content.DialogInterface;

/**
 * Forwards the close dialog's positive click to the presenter's package-private onPunishConfirmed.
 */
final class PkCloseListener implements DialogInterface.OnClickListener {
    private final PkPresenter2 presenter;

    private PkCloseListener(PkPresenter2 presenter) {
        this.presenter = presenter;
    }

    public static DialogInterface.OnClickListener create(PkPresenter2 presenter) {
        return new PkCloseListener(presenter);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        presenter.onPunishConfirmed(dialog, which);
    }
}
