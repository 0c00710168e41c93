/*
 * Shows a full-screen, focusable popup with a text about the level a private room requires, passed
 * in as levelDesc. show() inflates the layout and puts levelDesc into level_desc. Both the close
 * button and the OK button only dismiss the popup, so nothing is reported back to the caller.
 */
package com.pridatra.videoliveplatform.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;

/**
 * 私密房等级说明弹窗
 */
public class PrivateRoomLevelPopup extends PopupWindow {

    private Context context;
    private View anchor;

    private String levelDesc;

    private TextView descText;
    private ImageButton okButton;
    private ImageButton closeButton;

    public PrivateRoomLevelPopup(View root, Context context, String levelDesc) {
        super(context);
        this.anchor = root;
        this.context = context;
        this.levelDesc = levelDesc;
    }

    public void show() {
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);

        View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_private_room_level, null);
        this.closeButton = (ImageButton) view.findViewById(R.id.close_btn);
        this.okButton = (ImageButton) view.findViewById(R.id.ok_btn);
        this.descText = (TextView) view.findViewById(R.id.level_desc);
        // levelDesc is shown exactly as given, and the text is set again on each show() call.
        this.descText.setText(this.levelDesc);

        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        this.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Both dimensions are MATCH_PARENT, so the centred window covers the anchor's whole
        // window.
        this.showAtLocation(this.anchor, Gravity.CENTER, 0, 0);
    }
}
