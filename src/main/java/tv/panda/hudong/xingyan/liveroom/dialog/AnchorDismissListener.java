/*
 * Adapts window dismissal for AnchorListDialog: when the attached dialog is dismissed, the
 * interface is passed to that dialog's onDismissed, which closes its own view.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import android.content.DialogInterface;

final class AnchorDismissListener implements DialogInterface.OnDismissListener {
    private final AnchorListDialog presenter;

    private AnchorDismissListener(AnchorListDialog presenter) {
        this.presenter = presenter;
    }

    public static DialogInterface.OnDismissListener create(AnchorListDialog presenter) {
        return new AnchorDismissListener(presenter);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.presenter.onDismissed(dialog);
    }
}
