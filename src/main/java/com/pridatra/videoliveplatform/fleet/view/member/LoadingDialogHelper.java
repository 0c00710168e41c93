/*
 * Shows and hides one shared loading dialog, held in a static field, for an Activity context.
 * showLoading first dismisses any dialog still held, then builds a new one from
 * layout_dialog_transtion; dismissLoading closes it and clears the field.
 */
package com.pridatra.videoliveplatform.fleet.view.member;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.pridatra.videoliveplatform.R;

public class LoadingDialogHelper {
    /**
     * Only one loading dialog exists at a time across all callers, and it keeps a reference to the
     * activity it was built on until it is dismissed.
     */
    private static Dialog loadingDialog;

    public static void showLoading(Context context){
        try{
            // Non-Activity contexts are ignored. Any exception while building or showing is
            // swallowed, so the caller gets no dialog and no error.
            if (context instanceof Activity){
                dismissLoading(context);
                if (context != null) {
                    if (!((Activity) context).isFinishing() && loadingDialog == null) {
                        View view = View.inflate(context, R.layout.layout_dialog_transtion, null);
                        loadingDialog = new Dialog(context, R.style.custom_dialog);
                        loadingDialog.setOwnerActivity((Activity) context);
                        loadingDialog.setCanceledOnTouchOutside(true);
                        loadingDialog.show();
                        loadingDialog.getWindow().setContentView(view);
                    }
                }
            }
        }catch (Exception e){
        }

    }

    public static void dismissLoading(Context context){
        if (loadingDialog != null && context != null && context instanceof  Activity) {
            try {
                if (loadingDialog.isShowing()) {
                   loadingDialog.dismiss();
                   loadingDialog = null;
                }
            } catch (final IllegalArgumentException e) {
                return;
            } catch (final Exception e) {
                return;
            } finally {
                // The finally block clears the field even when the dialog was not showing or
                // dismiss threw, so the next showLoading can build a fresh dialog.
                loadingDialog = null;
            }
        }
    }
}
