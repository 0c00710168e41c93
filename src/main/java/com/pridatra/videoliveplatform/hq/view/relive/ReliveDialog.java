/*
 * Shows a non-focusable popup with the relive layout, placed at the top centre of a parent view 86
 * dp down. It dismisses itself after five seconds through a Handler on the constructing thread's
 * looper. The show call arms that timer, and dismiss clears it.
 */
package com.pridatra.videoliveplatform.hq.view.relive;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.pridatra.videoliveplatform.R;

import tv.panda.utils.DisplayUtils;

public class ReliveDialog extends PopupWindow {
	private Activity activity;
	private Handler handler = new Handler();

	public ReliveDialog(Activity activity) {
		super(activity);
		this.activity = activity;
		initView();
	}

	private void initView() {
		setFocusable(false);
		setBackgroundDrawable(null);
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_hq_relive, null);
		setContentView(view);
		setAnimationStyle(R.style.HQReliveDialogAnim);
	}

	public void show(View parent) {
		setWidth(activity.getResources().getDimensionPixelSize(R.dimen.hq_relive_dialog_width));
		setHeight(activity.getResources().getDimensionPixelSize(R.dimen.hq_relive_dialog_height));
		showAtLocation(parent, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, DisplayUtils.dip2px(activity, 86.0F));
		// Dismisses itself after 5000 ms unless dismiss is called first.
		handler.postDelayed(dismissRunnable, 5000);
	}

	@Override
	public void dismiss() {
		// Clears the pending auto-dismiss so an early dismiss leaves no timer that could fire
		// after a later show.
		handler.removeCallbacksAndMessages(null);
		super.dismiss();
	}

	private Runnable dismissRunnable = new Runnable() {
		@Override
		public void run() {
			dismiss();
		}
	};

}
