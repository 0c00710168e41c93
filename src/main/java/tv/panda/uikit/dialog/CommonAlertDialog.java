/*
 * Shows a modal message with a confirm button and an optional cancel button, then reports which
 * one closed it. The constructor only stores texts and options; onCreate sets the layout and
 * bindViews copies those values onto the views, so they take effect when the dialog is first
 * created. Each button click writes its view id into clickedButtonId before dismissing, and
 * callers read it back through getClickedButtonId.
 */
package tv.panda.uikit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import tv.panda.uikit.R;

/**
 * 通用Dialog，点击确定或取消后dialog消失。
 * 点击了哪个button可通过getClickedButtonId获取。
 */
public class CommonAlertDialog extends Dialog {

	private Context context;
	
	private CharSequence yesText;
	private CharSequence noText;
	private CharSequence contentText;
	private DEFAULT_BTN defaultButton;
	private int gravity;
	private boolean hideNoButton;

	/**
	 * Starts as the cancel id, so a dismissal that comes from neither button reports cancel.
	 */
	protected int clickedButtonId = R.id.button_cancel;

	/**
	 * @param yesText
	 *            确定按钮的button文字
	 * @param noText
	 *            取消按钮的button文字
	 * @param contentText
	 *            dialog内容的text
	 */
	public CommonAlertDialog(Context context,int gravity,boolean dimissNoText, CharSequence contentText, CharSequence yesText,
			CharSequence noText, DEFAULT_BTN defaultButton) {
		super(context, R.style.alert_dialog);
		this.context = context;
		this.contentText = contentText;
		this.yesText = yesText;
		this.noText = noText;
		this.defaultButton = defaultButton;
		this.gravity = gravity;
		// When true, the cancel button and both divider views are set to GONE and no cancel
		// listener is attached.
		this.hideNoButton=dimissNoText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because Android rejects a window feature request once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.alert_dialog);

		bindViews();
	}
	
	/**
	 * Looks the views up in the dialog's content, so it works only after setContentView has run in
	 * onCreate.
	 */
	public void bindViews() {
		Resources resources = context.getResources();
		
		Button noBtn = (Button) findViewById(R.id.button_cancel);

		View llDivider = findViewById(R.id.ll_divider);
		View viewDivider = findViewById(R.id.view_divider);
		if (hideNoButton) {
			llDivider.setVisibility(View.GONE);
			viewDivider.setVisibility(View.GONE);
			noBtn.setVisibility(View.GONE);
		} else {
			noBtn.setVisibility(View.VISIBLE);
			noBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickedButtonId = R.id.button_cancel;
					dismiss();
				}
			});
			noBtn.setText(noText);
			// The button matching defaultButton gets the green highlight colour and the other gets
			// the darklight colour; DEFAULT_NONE leaves both darklight.
			if (defaultButton==DEFAULT_BTN.DEFAULT_NO) {
				noBtn.setTextColor(resources.getColor(R.color.green_1c));
			} else {
				noBtn.setTextColor(resources.getColor(R.color.alert_dialog_darklight));
			}
		}
		Button yesBtn = (Button) findViewById(R.id.button_continue);
		yesBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickedButtonId = R.id.button_continue;
				dismiss();
			}
		});
		yesBtn.setText(yesText);
		if (defaultButton==DEFAULT_BTN.DEFAULT_YES) {
			yesBtn.setTextColor(resources.getColor(R.color.green_1c));
		} else {
			yesBtn.setTextColor(resources.getColor(R.color.alert_dialog_darklight));
		}
		TextView mTvContent = (TextView) findViewById(R.id.content_text);
		mTvContent.setText(contentText);
		// gravity为1时内容文字居中显示
		if(gravity == 1){
			// Any other gravity value keeps whatever alignment the layout gives the text.
			mTvContent.setGravity(Gravity.CENTER);
		}
		
	}

	public int getClickedButtonId() {
		return clickedButtonId;
	}
	
	public static enum DEFAULT_BTN {
		DEFAULT_NONE,
		DEFAULT_YES,
		DEFAULT_NO;
	}
}
