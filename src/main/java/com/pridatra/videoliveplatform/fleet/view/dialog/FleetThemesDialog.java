package com.pridatra.videoliveplatform.fleet.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.pridatra.videoliveplatform.fleet.view.layout.FleetIconsLayout;
import com.pridatra.videoliveplatform.fleet.view.layout.FleetThemeLayout;

/**
 * Picks a fleet theme from the theme grid. A pick is handed to the listener and closes the dialog.
 */
public class FleetThemesDialog extends Dialog {

    private FleetIconsLayout.OnIconSelectListener listener;

    public FleetThemesDialog(Context context, int selection) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FleetThemeLayout layout = new FleetThemeLayout(context);
        layout.selectTheme(selection);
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
