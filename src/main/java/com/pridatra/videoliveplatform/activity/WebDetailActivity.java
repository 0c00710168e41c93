/*
 * Hosts a web page inside the app and routes the page's bridge callbacks to native screens, login,
 * payment and account actions. Nearly every callback acts only when isPandaDomain() returns true;
 * the exceptions are alertChargeView, tcMobileBingSucc, intoAddressView, cancelHeroAutoRenew and
 * the two host-live overrides. Link navigation is filtered in shouldOverrideUrlLoading, which
 * hands allowed schemes to an external activity and APK paths to a downloader. The pay-guide popup
 * is the only state shared across calls: alertChargeView creates it, its dismiss listener clears
 * it and onDestroy dismisses it. When the activity finishes, it opens the main screen if it was
 * the last activity in its task.
 */
package com.pridatra.videoliveplatform.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.api2.PageUrls;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.config.DawangkaKeys;
import com.pridatra.videoliveplatform.dialog.PayGuidePopup;
import com.pridatra.videoliveplatform.hero.result.HeroResultPlaceholder;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.pridatra.videoliveplatform.util.PayLauncher;
import com.pridatra.videoliveplatform.util.UrlBuilder;
import com.pridatra.videoliveplatform.view.broadcast.BroadcastEntrance;
import com.tencent.tauth.Tencent;

import de.greenrobot.event.EventBus;

import java.util.List;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.uikit.activity.SimpleWebUrlActivity;
import tv.panda.utils.ClickThrottle;
import tv.panda.utils.KeyboardUtils;
import tv.panda.utils.PreferenceUtils2;

public class WebDetailActivity extends SimpleWebUrlActivity {
	/**
	 * Null whenever no popup is showing; the dismiss listener and onDestroy both reset it so the
	 * next alert builds a new one.
	 */
	private PayGuidePopup chargeDialog;
	/**
	 * Read through shouldSetStatusBarColor; only a "fleetinfo" launch turns it off.
	 */
	private boolean swipeEnabled = true;

	/**
	 * Does nothing when LiveRoomNavigator.isDoubleClickWithin(300L) is true, so two calls in quick
	 * succession open one page.
	 */
	public static void launchActivity(Context context, String url, String title, boolean disableSwipe) {
		if (LiveRoomNavigator.isDoubleClickWithin(300L)) {
			return;
		}
		Intent webViewIntent = new Intent(context, WebDetailActivity.class);
		webViewIntent.putExtra("link", url);
		webViewIntent.putExtra("title", title);
		webViewIntent.putExtra("disable_swipe", disableSwipe);
		context.startActivity(webViewIntent);
	}
	
	/**
	 * Same extras as launchActivity, but started from the fragment so the result comes back to
	 * that fragment with reqCode.
	 */
	public static void launchActivityForResult(Context context, Fragment fragment, String url, String title, boolean disableSwipe, int reqCode) {
		if (LiveRoomNavigator.isDoubleClickWithin(300L)) {
			return;
		}
		Intent webViewIntent = new Intent(context, WebDetailActivity.class);
		webViewIntent.putExtra("link", url);
		webViewIntent.putExtra("title", title);
		webViewIntent.putExtra("disable_swipe", disableSwipe);
		fragment.startActivityForResult(webViewIntent, reqCode);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Stays empty if the intent or the extra is missing; the equals checks below then simply
		// fail.
		String whereFrom = "";
		try {
			if (getIntent() != null) {
				whereFrom = getIntent().getStringExtra("whereFrom");
			}
		} catch (Exception e) {
			
		}
		
		if("fleetinfo".equals(whereFrom)){
			// Set before super.onCreate, so a shouldSetStatusBarColor call made during it already
			// sees false.
			swipeEnabled = false;
		}
		super.onCreate(savedInstanceState);
		
		if("fleetinfo".equals(whereFrom)){
			setupToolbar(R.drawable.btn_back_normal, Color.parseColor("#1cd39b"), Color.WHITE).setFitsSystemWindows(true);
		}
	}

	@Override
	protected void onDestroy() {
		if (chargeDialog != null) {
			chargeDialog.dismiss();
			chargeDialog = null;
		}
		super.onDestroy();
	}

	@Override
	protected boolean shouldSetStatusBarColor() {
		return swipeEnabled;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		try {
			Uri uri = Uri.parse(url);
			String scheme = uri.getScheme();
			String path = uri.getPath();

			// Returning true stops the WebView loading the URL itself; returning false lets it
			// load normally.
			if (ConfigManager.isSchemeAllowed(scheme)) {
				try {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					view.getContext().startActivity(browserIntent);
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					return true;
				}
			} else if (isDownloadApk() && (path.endsWith(".apk") || path.endsWith(".APK"))) {
				final String apkUrl = url;
				this.runOnUiThread(new Runnable() {
					@Override public void run() {
						LiveRoomNavigator.downloadApk(WebDetailActivity.this, apkUrl, 0);
					}
				});
				return true;
			} else{
			return false;
			}
		} catch (Exception e) {
			return false;
		}

	}

	@Override
	public void finish() {
		KeyboardUtils.hideSoftInput(this);
		// Runs before super.finish so the task still counts this activity when the check is made.
		readIntentExtras();
		super.finish();

	}

	protected void readIntentExtras() {
		ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first entry, the current task, is inspected.
		List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(10);
		if (taskList != null && taskList.size() > 0) {
			ActivityManager.RunningTaskInfo cinfo = taskList.get(0);
			if (cinfo.numRunning <= 1) {
				// 任务栈里只剩当前这一个activity时，进入首页
				MainFragmentActivity.launchActivity(this);
			}
		}
	}

	@Override
	public void intoLoginView() {
		if (isPandaDomain()) {
			WebLoginActivity.launchLogin(this, false);
		}
	}
	
	@Override
	public void intoLoginView(String biz) {
		if (isPandaDomain()) {
			WebLoginActivity.launchLoginWithBiz(this, false, biz);
		}
	}
	
	@Override
	public void intoLiveHouseView(String roomid) {
		if (isPandaDomain()) {
			int id = 0;
			// A non-numeric id leaves id at 0, so "abc", "0" or "-3" open nothing.
			try {
				id = Integer.parseInt(roomid);
			} catch (NumberFormatException e) {
			}
			if (id > 0) {
				Intent intent = new Intent(WebDetailActivity.this, LiveRoomActivity.class);
				intent.putExtra("idRoom", roomid);
				startActivity(intent);
			}
		}
	}

	@Override
	public void intoLiveHouseView(String roomId, String displayType) {
		if (isPandaDomain()) {
			int id = 0;
			try {
				id = Integer.parseInt(roomId);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if (id > 0) {
				LiveRoomNavigator.startLiveRoom(this, roomId, LiveRoomNavigator.styleRoom, displayType, null, 0);
			}
		}
	}

	/**
	 * Unlike the other room callbacks, roomId is passed on without numeric validation.
	 */
	@Override
	public void intoLiveHouseViewEx(String roomId, String displayType, String styleType) {
		if (isPandaDomain()) {
			LiveRoomNavigator.startLiveRoom(this, roomId, styleType, displayType, null, 0);
		}
	}

	@Override
	public void intoLiveClassifyView(String cname, String ename) {
		if (isPandaDomain()) {
			Intent intent = new Intent(WebDetailActivity.this, SubLiveActivity.class);
			intent.putExtra("cname", cname);
			intent.putExtra("ename", ename);
			startActivity(intent);
		}
	}

	@Override
	public void intoMyInfoMationView() {
		if (isPandaDomain()) {
			Intent intent = new Intent(appContext, UserInfoActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void intoMyTaskView() {
		if (isPandaDomain()) {
			Intent intent = new Intent(WebDetailActivity.this, TaskListActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void intoScanQRcodeView() {
		if (isPandaDomain()) {
			Intent intent = new Intent(WebDetailActivity.this, ScanCodeActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void intoChargeView() {
		if (isPandaDomain()) {
			PayLauncher.startPayFrom(this, 4);
		}
	}

	@Override
	public void alertChargeView() {
		// Only this check guards the posted task; it does not recheck isFinishing when it runs.
		if (isFinishing()) {
			return;
		}
		final View decorView = getWindow().getDecorView();
		// Posted to the decor view so the popup is built on the UI thread after the window's
		// current work.
		decorView.post(new Runnable() {
			@Override
			public void run() {
				if (chargeDialog == null) {
					chargeDialog = new PayGuidePopup(decorView, WebDetailActivity.this);
					chargeDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							chargeDialog = null;
						}
					});
				}
				// Reuses an existing popup and shows it only if hidden, so repeated alerts never
				// stack.
				if (!chargeDialog.isShowing()) {
					try {
						chargeDialog.show();
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/*
	 * 处理重载打开逻辑
	 */
	@Override
	public void newWebView(String url) {
		if (isPandaDomain()) {
			Intent intent = new Intent(this, WebDetailActivity.class);
			intent.putExtra("link", url);
			startActivity(intent);
		}
	}

	@Override
	public void newWebView(String url, String title) {
		if (isPandaDomain()) {
			Intent intent = new Intent(this, WebDetailActivity.class);
			intent.putExtra("link", url);
			intent.putExtra("title", title);
			startActivity(intent);
		}
	}

	@Override
	public void newGameWebView(String url, String title) {
		if (isPandaDomain()) {
			pandaApp.getSandboxBridgeService().openGameWebView(this, url, title);
		}

	}


	@Override
	public void bindPhoneSuccess(String phoneNum) {
		if (isPandaDomain()) {
			if (!TextUtils.isEmpty(phoneNum)) {
				// An empty number keeps the stored mobile; the cookie sync and save still run
				// before the page closes.
				accountService.getUserInfo().mobile = phoneNum;
			}
			syncCookie(this, webView.getUrl());
			accountService.saveUserInfo();
			close();
		}
	}

	@Override
	public void deleteAccount() {
		if (isPandaDomain()) {
			accountService.logout();
		}
	}

	//tc手机号绑定成功后会调用此接口
	@Override
	public void tcMobileBingSucc(boolean b) {
		// Stores the bind status together with the time it was recorded; this runs without the
		// domain check.
		PreferenceUtils2.putDefaultBoolean(appContext, DawangkaKeys.statusKey, Boolean.valueOf(b));
		PreferenceUtils2.putDefaultLong(appContext, DawangkaKeys.timeKey, System.currentTimeMillis());
	}

	@Override
	public void openPlayerView(String src) {
		if (isPandaDomain()) {
			H5PlayerActivity.navToH5PlayerActivity(this, src);
		}
	}

	@Override
	public void intoAddressView() {
		// Stops here whenever launchLoginIfNeeded returns true, before the click throttle is
		// consulted.
		if(WebLoginActivity.launchLoginIfNeeded(pandaApp.getAccountService(),this,false)){
			return;
		}
		if(!ClickThrottle.isClickAllowed()){
			return;
		}
		Intent intent = new Intent(this, WebDetailActivity.class);
		intent.putExtra("link", PageUrls.getUserAddressUrl(pandaApp));
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
		try {
			// The null listener means only the result data is forwarded; any exception is ignored
			// so the base handling above still stands.
			Tencent.onActivityResultData(requestCode, resultCode, data, null);

		} catch (Exception e) {
		}

	}

	@Override
	protected String getLink() {
		// Every load uses the stored link after UrlBuilder adds the common parameters.
		return UrlBuilder.withCommonParams(pandaApp, link, true);
	}

	@Override
	public void openHostLive(int liveSwitch) {
		super.openHostLive(liveSwitch);
		BroadcastEntrance.startByType(this, liveSwitch);
	}

	@Override
	public void openHostAuth() {
		super.openHostAuth();
		BroadcastEntrance.enterWithLastType(this);
	}

	@Override
	public void cancelHeroAutoRenew(){
		// Any subscriber on the default EventBus receives this placeholder event.
		EventBus.getDefault().post(new HeroResultPlaceholder());
	}
}
