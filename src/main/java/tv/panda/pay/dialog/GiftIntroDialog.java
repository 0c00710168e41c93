/*
 * Shows a title-less dialog with a description passed in at construction and a close control that
 * dismisses it. Touches outside the dialog do not close it. The text is only stored by the
 * constructor and is put on screen in onCreate, once the layout exists.
 */
package tv.panda.pay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import tv.panda.pay.R;

public class GiftIntroDialog extends Dialog {

	private String description = "";
	private TextView descView;

	public GiftIntroDialog(@NonNull Context context, String desc) {
		super(context, R.style.translparent_percent_dialog);
		description = desc;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because Android rejects window features requested
		// after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayoutId());
		setCanceledOnTouchOutside(false);
		initView();
	}

	private int getLayoutId(){
		return R.layout.dialog_gift_intro;
	}

	private void initView() {
		findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		descView = (TextView)findViewById(R.id.tv_desc);
		descView.setText(description);
	}
}
