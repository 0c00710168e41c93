package com.pridatra.videoliveplatform.pgc.caicaicai.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;

/**
 * Shown at the end of a round that the user did not win.
 */
public class NoWinnerDialog extends Dialog {

    public NoWinnerDialog(Activity activity) {
        super(activity);
        TextView text = new TextView(activity);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(18);
        text.setText(R.string.cai_no_winner_title);
        setContentView(text);
    }
}
