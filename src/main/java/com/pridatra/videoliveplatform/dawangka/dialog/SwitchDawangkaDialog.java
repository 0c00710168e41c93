/*
 * Shows a two-button dialog. Cancel stores result 0; switch stores 1 and posts
 * VisibilityEvent(true) on the default EventBus. Both buttons dismiss the dialog, and callers read
 * getResult afterwards.
 */
package com.pridatra.videoliveplatform.dawangka.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.dataplan.event.VisibilityEvent;

import de.greenrobot.event.EventBus;

public class SwitchDawangkaDialog extends Dialog {

	public static boolean enabled = true;
	/** Set once the notice was shown in this process; it shows once. */
	public static boolean shown = false;
	/**
	 * Only the buttons set this, so closing the dialog any other way keeps the last value, which
	 * is 0 on a new dialog.
	 */
	private int result = 0;
	private boolean switchPending = false;
	private boolean confirmed = false;
	int pendingIndex = 0;
	private Context context;

	public SwitchDawangkaDialog(Context context) {
		super(context, R.style.alert_dialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires this call before setContentView, because window features cannot change
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.switch_dawangka_to_other_dialog);
		bindButtons();
	}

	public void bindButtons() {
		// The view IDs must exist in switch_dawangka_to_other_dialog, or findViewById returns null
		// and setting the listener throws.
		Button noBtn = (Button) findViewById(R.id.button_cancel);
		
		noBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				result = 0;
				dismiss();
			}
		});
		
		Button swithcBtn = (Button) findViewById(R.id.button_switch);
		
		swithcBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				result = 1;
				EventBus.getDefault().post(new VisibilityEvent(true));
				dismiss();
			}
		});
	}

	public int getResult() {
		return result;
	}
}
