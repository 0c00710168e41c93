package com.pridatra.videoliveplatform.fleet.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;

/**
 * The fleet's "+" menu: publish a topic, or open a check room. A tap closes the menu and tells
 * the listener.
 */
public class ActionDialog extends Dialog {

    public interface ActionDialogListener {
        void onPublishClick();

        void onCreateRoomClick();
    }

    private ActionDialogListener actionListener;

    public ActionDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.addView(row(context, R.string.fleet_action_publish_topic, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (actionListener != null) {
                    actionListener.onPublishClick();
                }
            }
        }));
        layout.addView(row(context, R.string.fleet_check_room, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (actionListener != null) {
                    actionListener.onCreateRoomClick();
                }
            }
        }));
        layout.addView(row(context, R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));
        setContentView(layout);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static TextView row(Context context, int textRes, View.OnClickListener onClick) {
        TextView row = new TextView(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER);
        row.setTextColor(Color.parseColor("#333333"));
        row.setTextSize(16);
        row.setText(textRes);
        row.setOnClickListener(onClick);
        return row;
    }

    public void setActionListener(ActionDialogListener listener) {
        this.actionListener = listener;
    }
}
