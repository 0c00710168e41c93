package com.pridatra.videoliveplatform.fleet.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.pridatra.videoliveplatform.fleet.view.layout.FleetIconsLayout;
import com.pridatra.videoliveplatform.fleet.view.layout.FleetIconsLayout;

/**
 * Picks a fleet icon from the icon grid; the selection is 1-based, as FleetIconsLayout takes it. A pick is handed to the listener and closes the dialog.
 */
public class FleetIconsDialog extends Dialog {

    private FleetIconsLayout.OnIconSelectListener listener;

    public FleetIconsDialog(Context context, int selection) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FleetIconsLayout layout = new FleetIconsLayout(context);
        layout.selectIcon(selection);
        layout.setOnSelectListener(new FleetIconsLayout.OnIconSelectListener() {
            @Override
            public void onIconSelected(int position) {
                if (listener != null) {
                    listener.onIconSelected(position);
                }
                dismiss();
            }
        });
        setContentView(layout);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setOnSelectListener(FleetIconsLayout.OnIconSelectListener listener) {
        this.listener = listener;
    }
}
