package com.pridatra.videoliveplatform.hq.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;

/**
 * Shown to a winner of the quiz: the prize, and a button that hands over to the share listener and
 * closes the dialog.
 */
public class WinnerDialog extends Dialog {

    public interface OnShareListener {
        void onShare();
    }

    private final TextView prizeView;

    public WinnerDialog(Activity activity, final OnShareListener listener) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(activity);
        title.setText(R.string.hq_winner_title);
        title.setTextSize(20);
        root.addView(title);

        prizeView = new TextView(activity);
        prizeView.setVisibility(View.GONE);
        root.addView(prizeView);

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

    /**
     * An empty prize hides the prize line.
     */
    public void setPrize(String prize) {
        if (TextUtils.isEmpty(prize)) {
            prizeView.setVisibility(View.GONE);
        } else {
            prizeView.setText(getContext().getString(R.string.hq_winner_prize, prize));
            prizeView.setVisibility(View.VISIBLE);
        }
    }
}
