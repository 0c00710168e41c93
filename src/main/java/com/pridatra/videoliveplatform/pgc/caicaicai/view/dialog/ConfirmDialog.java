/*
 * Alert dialog with one extra action: cancelWithResult sets the inherited clickedButtonId to -1
 * before dismissing, so code reading it afterwards sees no button chosen.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.view.dialog;

import android.content.Context;

import tv.panda.uikit.dialog.AlertDialog;

public class ConfirmDialog extends tv.panda.uikit.dialog.AlertDialog {
    public ConfirmDialog(Context context, CharSequence contentText, CharSequence okButtonText, CharSequence cancelButtonText, AlertDialog.DEFAULT_BTN defaultBtn) {
        super(context, contentText, okButtonText, cancelButtonText, defaultBtn);
    }

    public void cancelWithResult() {
        this.clickedButtonId = -1;
        this.dismiss();
    }
}
