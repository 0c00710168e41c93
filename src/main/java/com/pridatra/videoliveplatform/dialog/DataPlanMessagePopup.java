/*
 * Shows a full-screen message popup with a single acknowledge button over a given parent view. The
 * message is fixed at construction. showMessage inflates the layout, fills in the message and
 * shows it centered. Only the button dismisses the popup, because the mask's listener does
 * nothing.
 */
package com.pridatra.videoliveplatform.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;

/**
 * 展示免流提示
 */
public class DataPlanMessagePopup extends PopupWindow {
	
	private View anchorView;
	private Context context;
    private String message;
	
	/**
	 * parent is the view passed to showAtLocation, so it must be attached to a window by the time
	 * showMessage runs.
	 */
	public DataPlanMessagePopup(View parent, Context context, String msg) {
		super(context);
		anchorView = parent;
		this.context = context;
        this.message = msg;
	}

    public void showMessage() {
        setFocusable(false);
        setBackgroundDrawable(null);
        setOutsideTouchable(true);
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_data_plan_message, null);
        TextView tvContent = (TextView) view.findViewById(R.id.text_desc);
        tvContent.setText(message);
        Button btnOk = (Button) view.findViewById(R.id.btn_i_know);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The mask's click listener does nothing, so a tap on the mask is consumed and the popup
        // stays open.
        LinearLayout mask_layout = (LinearLayout) view.findViewById(R.id.share_mask);
        mask_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 不消失
            }
        });

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }
}
