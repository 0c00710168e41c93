package com.pridatra.videoliveplatform.fleet.view.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.pridatra.videoliveplatform.R;

import tv.panda.uikit.dialog.AlertDialog;

/** Offers a user without a fleet to create one; "create" tells the listener. */
public class CreateFleetDialog extends AlertDialog {

    public interface OnCreateListener {
        void onCreate();
    }

    private OnCreateListener onCreateListener;

    public CreateFleetDialog(Context context) {
        super(context, context.getString(R.string.fleet_create_dialog_text),
                context.getString(R.string.fleet_create_dialog_create),
                context.getString(R.string.fleet_create_dialog_later), DEFAULT_BTN.DEFAULT_YES);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (clickedButtonId == R.id.button_continue && onCreateListener != null) {
                    onCreateListener.onCreate();
                }
            }
        });
    }

    public void setOnCreateListener(OnCreateListener listener) {
        this.onCreateListener = listener;
    }
}
