/*
 * Shows a centered confirmation that a quick gift costs a given balance, with the gift name and
 * the amount in color. Cancel and confirm each record a statistic whose key depends on whether the
 * type passed to show is "1". Confirm also saves the never-show checkbox under a type-specific
 * preference key, dismisses, and then calls the positive listener. Tapping the label beside the
 * checkbox toggles it, and onCheckedChanged keeps isChecked in step with the box.
 */
package tv.panda.hudong.library.biz.quickgift;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.ui.dialog.BaseDialog;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.utils.DataPreferences;
import tv.panda.hudong.library.utils.Utils;

public class QuickGiftTipDialog extends BaseDialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	
	private TextView tv_gift_content;
	private CheckBox cb_never_show;
	private TextView tv_never_show;
	/**
	 * Mirrors the checkbox; onCheckedChanged is its only writer, and saveState reads it.
	 */
	private boolean isChecked = false;
	private Context mContext;
	/**
	 * Set by show and null until then, which sends clicks to the non-"1" statistic key and makes
	 * saveState write nothing.
	 */
	private String xtype;
	public QuickGiftTipDialog(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.hd_quick_gift_tip_dialog_layout;
	}

	@Override
	protected void initView(View rootView) {
		rootView.findViewById(R.id.tv_cancel).setOnClickListener(this);
		rootView.findViewById(R.id.tv_confirm).setOnClickListener(this);
		tv_gift_content = (TextView) rootView.findViewById(R.id.tv_gift_content);
		cb_never_show = (CheckBox) rootView.findViewById(R.id.cb_never_show);
		cb_never_show.setOnCheckedChangeListener(this);
		cb_never_show.setChecked(false);
		tv_never_show=(TextView) rootView.findViewById(R.id.tv_never_show);
		// Lets a tap on the label flip the checkbox through the branch in onClick.
		tv_never_show.setOnClickListener(this);
	}

	@Override
	protected void initDialogAttribute(DialogView dialogView) {
		super.initDialogAttribute(dialogView);
		dialogView.setGravity(Gravity.CENTER);
		dialogView.setWidth(Utils.d2p(mContext, 288f));
		dialogView.setHeight(Utils.d2p(mContext, 154f));
		dialogView.setCanceledOnTouchOutside(false);
	}
	
	public void show(String giftName, int balance,String type) {
		super.show();
		xtype=type;
		String prefix = "赠送";
		String surfix = "礼物，需要";
		String tips = prefix + giftName + surfix + balance + "猫币";
		// Example: gift "X" and balance 100 give 赠送X礼物，需要100猫币, so the first span covers index 2
		// to 3 (the name) and the second runs from index 8 to the end, covering the number and its
		// unit.
		SpannableString spannableString = new SpannableString(tips);
		spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6D8A")), prefix.length(),
			(prefix + giftName).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6D8A")),
			(prefix + giftName + surfix).length(), tips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_gift_content.setText(spannableString);
	}
	
	private OnPositiveListener onPositiveListener;
	public interface OnPositiveListener {
		void onPositiveClick();
	}
	
	public void setOnPosiveClickListener(OnPositiveListener onPositiveListener) {
		this.onPositiveListener = onPositiveListener;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_cancel) {
			 if(xtype!=null && xtype.equals("1")){
				 DotUtil.dot(mContext,"gbxx1004",2);
			 }else{
				 DotUtil.dot(mContext,"gbxy1004",2);
			 }

			dismissDialog();
		} else if (id == R.id.tv_confirm) {
			if(xtype!=null && xtype.equals("1")){
				DotUtil.dot(mContext,"gbxx1004",1);
			}else{
				DotUtil.dot(mContext,"gbxy1004",1);
			}

			// The preference is written before dismissing and before the listener runs, so the
			// value is stored by the time the callback runs.
			saveState();
			dismissDialog();
			if (onPositiveListener != null) {
				onPositiveListener.onPositiveClick();
			}
		} else if (id == R.id.tv_never_show) {
			// Toggles from the stored flag; the resulting change fires onCheckedChanged, which
			// updates isChecked.
			cb_never_show.setChecked(!isChecked);
		}
	}
	
	private void saveState() {
		// Unlike the click statistics, a null type saves nothing; "1" and any other type use
		// different keys.
		if(xtype!=null){
			if(xtype.equals("1")){
				DataPreferences.saveBooleanValue(mContext, "quick_gift_xx_tip",isChecked);
			}else{
				DataPreferences.saveBooleanValue(mContext, "quick_gift_xy_tip",isChecked);
			}

		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		this.isChecked = isChecked;
	}

}
