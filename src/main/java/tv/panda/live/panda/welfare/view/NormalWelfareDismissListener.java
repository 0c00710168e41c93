/*
 * Passes the dismissal of a commit dialog to the normal welfare fragment, along with the dialog
 * bean captured at creation, so the fragment can match the closed dialog to its bean. Unlike the
 * multi-person listener, it carries no tag.
 */
package tv.panda.live.panda.welfare.view;

import android.content.DialogInterface;

import tv.panda.live.panda.dialog.WelfareCommitDialog;

final class NormalWelfareDismissListener implements DialogInterface.OnDismissListener {
    private final NormalWelfareFragment fragment;
    private final WelfareCommitDialog dialogBean;

    private NormalWelfareDismissListener(NormalWelfareFragment fragment, WelfareCommitDialog dialogBean) {
        this.fragment = fragment;
        this.dialogBean = dialogBean;
    }

    public static DialogInterface.OnDismissListener create(NormalWelfareFragment fragment, WelfareCommitDialog dialogBean) {
        return new NormalWelfareDismissListener(fragment, dialogBean);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        fragment.onCommitDialogDismiss(dialogBean, dialog);
    }
}
