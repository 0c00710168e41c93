/*
 * Shows a short dialog with a gift's icon, a description naming the gift and the count drawn as
 * digit images, then dismisses itself. The constructor stores the values and builds the dismiss
 * runnable. onCreate inflates the layout, binds the views through initViews and schedules
 * dismissal. showNumber rebuilds the digit row and pulses it with a scale animation.
 */
package com.pridatra.videoliveplatform.gift;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pridatra.videoliveplatform.R;
import tv.panda.network.http.HttpClient;
import tv.panda.videoliveplatform.AppServices;

public class GiftNumberDialog extends Dialog {
	private LinearLayout countLayout;
	private LinearLayout numberLayout;
	private TextView descView;
	private AppServices app;
	private String iconUrl;
	private String giftName;
	private int count;
	private Context context;
	private Handler handler;
	private Runnable dismissTask;
	private ScaleAnimation scaleAnim;
	/**
	 * Indexed by digit value, so index 0 through 9 gives the image for that digit.
	 */
	public static int[] numberDrawables = { R.drawable.numer_0, R.drawable.numer_1, R.drawable.numer_2,
			R.drawable.numer_3, R.drawable.numer_4, R.drawable.numer_5, R.drawable.numer_6, R.drawable.numer_7,
			R.drawable.numer_8, R.drawable.numer_9 };

	protected GiftNumberDialog(Context context, AppServices app, String iconUrl, String giftName, int count) {
		super(context);
		this.context = context;
		this.app = app;
		this.iconUrl = iconUrl;
		this.giftName = giftName;
		this.count = count;
		// Handler() binds to the looper of the constructing thread, so the dialog must be built on
		// a thread with a looper, normally the main thread.
		handler = new Handler();
		dismissTask = new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_send_dialog);
		initViews();
		// Dismissal fires 2000 ms after onCreate, whatever the user does.
		handler.postDelayed(dismissTask, 2000);
	}

	private void initViews() {
		ImageView gift_img = (ImageView) findViewById(R.id.gift_img);
		// Loads through the application context, and shows gift_show_default if the load fails.
		Glide.with(app.getApplication())
				.load(HttpClient.getFullUrl(iconUrl))
				.error(R.drawable.gift_show_default)
				.into(gift_img);
		descView = (TextView) findViewById(R.id.send_gift_desc);
		descView.setText("送给主播1个"+giftName);
		countLayout = (LinearLayout) this.findViewById(R.id.count_layout);
		numberLayout = (LinearLayout) this.findViewById(R.id.number_layout);
		// Grows from 1.0 to 1.5 in both axes around the view's own center over 200 ms.
		scaleAnim = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnim.setDuration(200);
		showNumber();
	}

	private void showNumber() {
		// Old digit views are removed first so a rebuild does not append to the previous number.
		numberLayout.removeAllViews();
		String number = String.valueOf(count);
		// Each character of the decimal string picks one drawable, so a count of 25 adds numer_2
		// then numer_5. The count must be non-negative, since a leading '-' would make parseInt
		// throw.
		for (int i = 0; i < number.length(); i++) {
			ImageView img_view = new ImageView(context);
			img_view.setImageResource(numberDrawables[Integer.parseInt(number.substring(i, i + 1))]);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			numberLayout.addView(img_view, lp);
		}
		// Cancelling first lets the pulse restart from its beginning if one is still running.
		scaleAnim.cancel();
		countLayout.startAnimation(scaleAnim);
	}
}
