/*
 * Forwards the dismissal of a commit dialog to the multi-person fragment. It passes along the
 * dialog bean and the tag captured when the listener was made. A single fragment method can then
 * tell which dialog closed and what it held.
 */
package tv.panda.live.panda.welfare.view;

import android.content.DialogInterface;

import tv.panda.live.panda.dialog.WelfareCommitDialog;

final class MultiPersonDialogDismissListener implements DialogInterface.OnDismissListener {
    private final MultiPersonWelfareFragment fragment;
    private final WelfareCommitDialog dialogBean;
    private final String tag;

    private MultiPersonDialogDismissListener(MultiPersonWelfareFragment fragment, WelfareCommitDialog dialogBean, String tag) {
        this.fragment = fragment;
        this.dialogBean = dialogBean;
        this.tag = tag;
    }

    /**
     * The constructor is private, so this is the only way to build one, and each call returns a
     * new instance bound to its own bean and tag.
     */
    public static DialogInterface.OnDismissListener create(MultiPersonWelfareFragment fragment, WelfareCommitDialog dialogBean, String tag) {
        return new MultiPersonDialogDismissListener(fragment, dialogBean, tag);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        fragment.onCommitDialogDismiss(dialogBean, tag, dialog);
    }
}
