package com.pridatra.videoliveplatform.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;

/**
 * Asked when the room is left for the mini player but the app may not draw over other apps. "Open
 * settings" asks for the overlay permission (the result comes back to the activity under
 * REQUEST_CODE_MINI_VIDEO); "Turn off" closes the dialog with isConfirmed() true, and the caller
 * then switches the mini player off.
 */
public class MiniVideoDialog extends Dialog {

    public static final int REQUEST_CODE_MINI_VIDEO = 1001;

    private boolean confirmed;

    public MiniVideoDialog(View anchor, final Activity activity) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        TextView message = new TextView(activity);
        message.setText(R.string.mini_video_overlay_message);
        root.addView(message);

        Button settings = new Button(activity);
        settings.setText(R.string.mini_video_open_settings);
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, REQUEST_CODE_MINI_VIDEO);
                dismiss();
            }
        });
        root.addView(settings);

        Button turnOff = new Button(activity);
        turnOff.setText(R.string.mini_video_turn_off);
        turnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmed = true;
                dismiss();
            }
        });
        root.addView(turnOff);
        setContentView(root);
    }

    public boolean isConfirmed() {
        return confirmed;
    }
}
