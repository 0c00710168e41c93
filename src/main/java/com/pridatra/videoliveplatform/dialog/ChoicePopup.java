/*
 * Shows a full-screen two-button choice with an optional message over the activity's content, and
 * forwards button taps to a ChoiceListener. Each showChoice call inflates a fresh layout, replaces
 * the window content and shows it centered. The buttons do not dismiss the popup; the caller does
 * that from the listener, or the user taps the mask.
 */
package com.pridatra.videoliveplatform.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;

public class ChoicePopup extends PopupWindow {

	private ChoiceListener listener;
	/**
	 * First child of the activity's content view, used only as the parent view for showAtLocation.
	 * The activity must already have its content set when this is constructed.
	 */
	private View anchorView;
	private Context context;
	
	/**
	 * 是否可通过遮罩区域点击关闭
	 */
	private boolean dismissOnMaskClick = true;
	
	public ChoicePopup(Activity context) {
		super(context);
		anchorView = ((ViewGroup)context.findViewById(android.R.id.content)).getChildAt(0);
		this.context = context;
	}
	
	/**
	 * Empty or null texts keep the layout's default labels and message. The window is made
	 * non-focusable, has no background drawable and accepts outside touches.
	 */
	public void showChoice(String desc, String leftBtnText, String rightBtnText, final ChoiceListener listener) {
		
  		this.listener = listener;
        setFocusable(false);
  		setBackgroundDrawable(null);
        setOutsideTouchable(true);
  		final View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_choice, null);
		TextView leftBtn = (TextView) view.findViewById(R.id.btn_left);
		if (!TextUtils.isEmpty(leftBtnText)) {
			leftBtn.setText(leftBtnText);
		}
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Uses the listener passed as the argument, not the field. Neither button closes
				// the popup.
				if(listener != null) {
					listener.onChoiceLeft();
				}
			}
		});
		TextView rightBtn = (TextView) view.findViewById(R.id.btn_right);
		if (!TextUtils.isEmpty(rightBtnText)) {
			rightBtn.setText(rightBtnText);
		}
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(listener != null) {
					listener.onChoiceRight();
				}
			}
		});
		TextView descText = (TextView) view.findViewById(R.id.text_desc);
		if (!TextUtils.isEmpty(desc)) {
			descText.setText(desc);
		}
    	
        // Nothing in this class sets dismissOnMaskClick to false, so tapping the mask always
        // closes the popup.
        if (dismissOnMaskClick) {
        	LinearLayout mask_layout = (LinearLayout) view.findViewById(R.id.share_mask);
        	mask_layout.setOnClickListener(new View.OnClickListener() {
     			@Override
     			public void onClick(View view) {
     				dismiss();
     			}
    		});
        }
        
        setContentView(view);
        // Match parent in both directions, so the mask layout covers the whole screen.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        showAtLocation(anchorView, Gravity.CENTER, 0, 0);
	}

	/**
	 * Passes empty button texts, so both buttons keep the labels from the layout.
	 */
	public void showChoiceDefault(String desc, ChoiceListener listener) {
		showChoice(desc, "", "", listener);
	}

	public interface ChoiceListener {
		public void onChoiceLeft();
		
		public void onChoiceRight();
	}
}
