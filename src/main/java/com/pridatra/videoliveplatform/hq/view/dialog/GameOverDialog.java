package com.pridatra.videoliveplatform.hq.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;

/**
 * Shown when the player is out of the quiz, with a button that hands over to the share listener
 * and closes the dialog.
 */
public class GameOverDialog extends Dialog {

    public interface OnShareListener {
        void onShare();
    }

    public GameOverDialog(Activity activity, final OnShareListener listener) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(activity);
        title.setText(R.string.hq_game_over_title);
        title.setTextSize(20);
        root.addView(title);

        Button share = new Button(activity);
        share.setText(R.string.hq_share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onShare();
                }
            }
        });
        root.addView(share);
        setContentView(root);
    }
}
