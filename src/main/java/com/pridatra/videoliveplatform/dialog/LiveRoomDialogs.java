package com.pridatra.videoliveplatform.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;

/**
 * The follow prompt shown when a viewer who does not follow the host leaves the room. The button
 * that closed it is read back with getClickedId() (R.id.btn_confirm or R.id.btn_cancel, 0 when
 * dismissed otherwise), the "don't remind me" box with isNoRemindChecked().
 */
public class LiveRoomDialogs extends Dialog {

    private int clickedId;
    private final CheckBox noRemind;

    public LiveRoomDialogs(Context context, int themeResId) {
        super(context, themeResId);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        TextView message = new TextView(context);
        message.setText(R.string.follow_prompt_message);
        root.addView(message);

        noRemind = new CheckBox(context);
        noRemind.setText(R.string.follow_prompt_no_remind);
        root.addView(noRemind);

        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickedId = v.getId();
                dismiss();
            }
        };
        Button confirm = new Button(context);
        confirm.setId(R.id.btn_confirm);
        confirm.setText(R.string.follow_prompt_follow);
        confirm.setOnClickListener(onClick);
        root.addView(confirm);

        Button cancel = new Button(context);
        cancel.setId(R.id.btn_cancel);
        cancel.setText(R.string.follow_prompt_leave);
        cancel.setOnClickListener(onClick);
        root.addView(cancel);
        setContentView(root);
    }

    public int getClickedId() {
        return clickedId;
    }

    public boolean isNoRemindChecked() {
        return noRemind.isChecked();
    }
}
