package com.pridatra.videoliveplatform.pgc.caicaicai.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;

/**
 * Tells the user that the prize money was received, with the configured title and text and a
 * share button.
 */
public class ReceiveMoneyDialog extends Dialog {

    public interface ReceiveMoneyListener {
        void onShare();
    }

    public ReceiveMoneyDialog(Activity activity, String title, String desc, final ReceiveMoneyListener listener) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(activity);
        titleView.setTextSize(20);
        titleView.setText(title);
        root.addView(titleView);

        TextView descView = new TextView(activity);
        descView.setText(desc);
        root.addView(descView);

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
