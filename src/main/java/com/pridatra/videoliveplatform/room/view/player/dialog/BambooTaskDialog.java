/*
 * Shows the bamboo task list as a full-height panel on the right of the screen. The constructor
 * sets the content, the window size and a dismiss hook. showTasks fills the title and an optional
 * first-recharge prompt, creates the list adapter on first use and restarts its countdown with the
 * given tasks and start time. It then shows the window in immersive mode if the dialog is not
 * already visible. Dismissing the dialog stops the countdown, and each later showTasks call
 * restarts it.
 */
package com.pridatra.videoliveplatform.room.view.player.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config2.FirstPayConfig;
import com.pridatra.videoliveplatform.model.room.BambooTasks;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.util.UriRouter;
import tv.panda.videoliveplatform.AppServices;

public class BambooTaskDialog extends Dialog {

	private ListView taskList;
	private BambooTaskAdapter adapter;
	private LiveRoomLayout.RoomEventListener listener;

	public void setListener(LiveRoomLayout.RoomEventListener listener) {
		this.listener = listener;
	}

	private BambooTasks tasks;

	public BambooTaskDialog(Context context) {
		this(context, R.style.horizontal_dialog);

	}

	public BambooTaskDialog(Context context, int themeResId) {
		super(context, themeResId);
		// Content is set in the constructor rather than in onCreate, so bindViews can find the
		// list and showTasks can run before the dialog is first shown.
		setContentView(R.layout.room_dialog_bamboo_task);
		setupWindow();
		bindViews();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setWindowAnimations(R.style.dialogWindowAnim2);
	}

	private void setupWindow() {
		Window dialogWindows = getWindow();
		WindowManager m = dialogWindows.getWindowManager();
		Display display = m.getDefaultDisplay();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.height = display.getHeight();
		dialogWindows.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		dialogWindows.setAttributes(params);
	}

	private void bindViews() {
		taskList = (ListView) findViewById(R.id.list_bamboo_task);
		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				stopCountdown();
			}
		});

	}

	public void showTasks(final Activity activity, BambooTasks tasks, long startTime,
			OnTaskClickListener listener) {
		this.tasks = tasks;
		// The title view stays as the layout defines it when mDesc is null or empty.
		if (!TextUtils.isEmpty(tasks.mDesc)) {
			((TextView) findViewById(R.id.txt_bamboo_title)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.txt_bamboo_title)).setText(tasks.mDesc);
		}
		TextView firstpay = (TextView) findViewById(R.id.first_pay);
		final AppServices pandaApp = (AppServices) activity.getApplicationContext();
		// The prompt appears only for accounts with no recharge and only when FirstPayConfig
		// reports it ready. One statistics event is reported each time the prompt is shown and
		// another when it is tapped.
		if (!pandaApp.getAccountService().getRechargeInfo().hasCharged()) {
			if (FirstPayConfig.isBambooReady()) {
				firstpay.setText(FirstPayConfig.getBambooCopywriting());
				firstpay.setVisibility(View.VISIBLE);
				firstpay.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Failures from parsing or routing the configured URL are caught and
						// printed, so the tap does not throw out of the click handler.
						try {
							pandaApp.getStatisticService().reportEvent(pandaApp, "-1", "10191", "", "");
							UriRouter.routeUri(activity,
									Uri.parse(FirstPayConfig.getBambooUrl()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				pandaApp.getStatisticService().reportEvent(pandaApp, "-1", "10194", "", "");
			} else {
				firstpay.setVisibility(View.GONE);
			}
		} else {
			firstpay.setVisibility(View.GONE);
		}
		// The adapter is created once per dialog; later calls keep it and let start swap in the
		// new task list.
		if (adapter == null) {
			adapter = new BambooTaskAdapter(getContext(), this.tasks);
			taskList.setAdapter(adapter);
		}
		adapter.setOnTaskClickListener(listener);
		adapter.start(tasks, startTime);
		// Immersive flags are applied to this window's decor view just before showing. If the
		// dialog is already visible, only the list content is refreshed.
		if (!isShowing()) {
			int sysUiflag = getWindow().getDecorView().getSystemUiVisibility();
			sysUiflag |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			sysUiflag |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			sysUiflag |= View.SYSTEM_UI_FLAG_FULLSCREEN;
			sysUiflag |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			sysUiflag |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			sysUiflag |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

			getWindow().getDecorView().setSystemUiVisibility(sysUiflag);
			show();
		}
	}

	public void stopCountdown() {
		if (adapter != null) {
			adapter.stop();
		}
	}

	/**
	 * Called only for rows the adapter shows as claimable, with that row's position and task.
	 */
	public interface OnTaskClickListener {
		void onTaskClick(int position, BambooTasks.TaskInfo task);
	}
}
