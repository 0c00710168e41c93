/*
 * Connects the host app's account service to the live streaming side. AccountAdapter reads the
 * user, token, host info, cookies and HTTP client from the Application, which must implement
 * AppServices. startBroadcast either opens the web login or starts an AppSession and asks
 * LiveStreamManager for a stream, then turns the stream status into listener codes.
 */
package tv.panda.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Cookie;

import tv.panda.LiveLauncher;
import tv.panda.StreamHelper;
import tv.panda.broadcast.BroadcastManager.BroadcastListener;
import tv.panda.live.biz.bean.TimeToken;
import tv.panda.live.biz.bean.error.ErrorInfo;
import tv.panda.session.AppSession;
import tv.panda.stream.LiveStreamManager;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.model.RoomTokenInfo;
import tv.panda.videoliveplatform.model.ThirdPartyRoomInfo;
import tv.panda.videoliveplatform.model.UserInfo2;

public class BroadcastSession {

	private AccountAdapter accountAdapter;
	/**
	 * Wall-clock time of the last accepted start, used to drop repeated starts that come within
	 * 2000 ms.
	 */
	private long lastStartTime = 0;

	public BroadcastSession(Context context) {
		if (accountAdapter == null) {
			accountAdapter = new AccountAdapter(context);
		}
	}

	public StreamHelper.NetworkProvider getAccountAdapter() {
		return accountAdapter;
	}

	public void registerLogoutReceiver(Context context) {
		// The receiver is registered on the application context, so it is not tied to any one
		// activity. BroadcastManager calls this method only after a successful start.
		IntentFilter filter = new IntentFilter("com.pridatra.videoliveplatform.action.LOGOUT");
		context.getApplicationContext().registerReceiver(logoutReceiver, filter);
	}

	/**
	 * Any LOGOUT broadcast ends the stream-side session through LiveStreamManager, and the
	 * anchor-side AppSession.
	 */
	private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			handleLogout();
		}
	};

	/**
	 * Clears the stream state first, then the anchor session.
	 */
	public void handleLogout() {
		LiveStreamManager.getInstance().clearState();
		AppSession.getInstance().clear();
	}

	public void startBroadcast(final Activity activity, final int type, final BroadcastListener listener) {
		if (accountAdapter.isLoggedIn()) {
			long currentTime = System.currentTimeMillis();
			// Example: a call 1500 ms after the last accepted one returns without any callback. A
			// call at 2500 ms proceeds and resets the clock. The clock is set before the request
			// resolves, so a failed attempt still blocks retries for 2 s.
			if (2000 > (currentTime - lastStartTime)) {
				return;
			}
			lastStartTime = currentTime;
			// Holding the listener weakly keeps the pending request from holding the caller alive.
			// If the listener is collected, results are dropped, but startLive still runs on
			// success.
			final WeakReference<BroadcastListener> mWeakListener = new WeakReference<>(listener);
			// The viewer's session goes on to the anchor side as login type 1.
			AppSession.UserInfo user = new AppSession.UserInfo();
			user.id = accountAdapter.getUserInfo().rid;
			user.name = accountAdapter.getUserInfo().nickName;
			AppSession.getInstance().start(1, user);
			LiveStreamManager.getInstance().requestStream(accountAdapter.getUserInfo(), accountAdapter.getTokenInfo(), accountAdapter.getHostInfo(), new LiveStreamManager.StreamListener() {

				@Override
				public void onResult(int status, String progressMsg, String msg) {
					BroadcastListener startBroadcastResultListener = mWeakListener.get();
					// translate the stream status into the listener's result code
					switch (status) {
					case 0:
					case 4:
						LiveLauncher.startLive(type);
						if (startBroadcastResultListener != null) {
							startBroadcastResultListener.onSuccess();
						}
						break;
					case 1:
						if (startBroadcastResultListener != null) {
							startBroadcastResultListener.onFailure(1, progressMsg, msg);
						}
						break;
					case 2:
					case 3:
						if (startBroadcastResultListener != null) {
							startBroadcastResultListener.onFailure(3, progressMsg, msg);
						}
						break;
					case 5:
						if (startBroadcastResultListener != null) {
							startBroadcastResultListener.onFailure(2, progressMsg, msg);
						}
						break;
					default:
						if (startBroadcastResultListener != null) {
							startBroadcastResultListener.onFailure(0, progressMsg, msg);
						}
						break;
					}
				}
			}, true);
		} else {
			// When logged out, this opens the web login and returns without notifying the listener
			// or touching the debounce clock. The caller must call startBroadcast again after
			// login.
			accountAdapter.login(activity);
		}
	}

	/**
	 * Each getter reads the account service again and copies the fields into new stream-side
	 * beans, so a returned object does not follow later account changes.
	 */
	static class AccountAdapter implements StreamHelper.NetworkProvider {

		private Context appContext;

		public AccountAdapter(Context context) {
			this.appContext = context.getApplicationContext();
		}

		private AppServices getLiveApp() {
			// Throws ClassCastException if the Application does not implement AppServices.
			return (AppServices) appContext;
		}

		public boolean isLoggedIn() {
			return getLiveApp().getAccountService().isLoggedIn();
		}

		public void login(Activity activity) {
			getLiveApp().getAccountService().startWebLogin(activity);
		}

		public tv.panda.live.biz.bean.error.UserInfo2 getUserInfo() {
			UserInfo2 info = getLiveApp().getAccountService().getUserInfo();
			tv.panda.live.biz.bean.error.UserInfo2 userInfo = new tv.panda.live.biz.bean.error.UserInfo2();
			userInfo.avatar = info.avatar;
			userInfo.bamboos = info.bamboos;
			userInfo.isFollowed = info.isFollowed;
			userInfo.loginEmail = info.loginEmail;
			userInfo.loginTime = info.loginTime;
			userInfo.mobile = info.mobile;
			userInfo.modifyTime = info.modifyTime;
			userInfo.nickName = info.nickName;
			// The rid is turned into a string by concatenation, as is ptAccount below.
			userInfo.rid = info.rid + "";
			userInfo.userName = info.userName;
			return userInfo;
		}

		public TimeToken getTokenInfo() {
			RoomTokenInfo info = getLiveApp().getAccountService().getAccountToken();
			TimeToken tokenInfo = new TimeToken();
			tokenInfo.ptToken = info.strToken;
			tokenInfo.ptTime = info.strTime;
			tokenInfo.ptAccount = info.rid + "";
			return tokenInfo;
		}

		public ErrorInfo getHostInfo() {
			ThirdPartyRoomInfo info = getLiveApp().getAccountService().getUserInfo().mHostInfo;
			ErrorInfo errorInfo = null;
			// A host object is built only when panda is non-empty and not "0"; otherwise null is
			// returned and passed to requestStream. panda goes to detail, xingyan to tip and
			// loaded to dismissed, with code "0" and an empty message.
			if (!TextUtils.isEmpty(info.panda) && !"0".equals(info.panda)) {
				errorInfo = new ErrorInfo();
				errorInfo.code = "0";
				errorInfo.message = "";
				errorInfo.detail = info.panda;

				errorInfo.tip = info.xingyan;
				errorInfo.dismissed = info.loaded;
			}
			return errorInfo;
		}

		@Override
		public OkHttpClient getHttpClient() {
			return getLiveApp().getNetService().getHttpClient(appContext);
		}

		@Override
		public List<Cookie> getInterceptors() {
			// Returns the account service's cookie list.
			return getLiveApp().getAccountService().getCookies();
		}

	}
}
