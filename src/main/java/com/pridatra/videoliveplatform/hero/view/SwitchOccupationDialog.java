/*
 * Reuses the AlertDialog's content, button labels and default focus unchanged, swapping in a
 * layout specific to switching occupation.
 */
package com.pridatra.videoliveplatform.hero.view;

import android.content.Context;

import com.pridatra.videoliveplatform.R;

import tv.panda.uikit.dialog.AlertDialog;

public class SwitchOccupationDialog extends AlertDialog {
    public SwitchOccupationDialog(Context context, CharSequence content, CharSequence yes, CharSequence no, DEFAULT_BTN focus) {
        super(context, content, yes, no, focus);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.alert_dialog_switch_occupation;
    }

}
