/*
 * Exposes native actions to the H5 page in a WebView: each @JavascriptInterface method is callable
 * from JavaScript and forwards to the WebJsBridge held in mListener. Most void methods wrap the
 * forward in a Runnable posted to the main looper, because the WebView calls these methods on a
 * background thread rather than the UI thread, and the page's call returns before the listener
 * runs. Getters and the download group call the listener directly and synchronously on that
 * calling thread, so their results can be returned to the page. setListener must be called before
 * the page starts calling in, since most methods dereference mListener without checking it.
 */
package tv.panda.safewebview.jsInterface;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

/**
 * 基类 在此类中添加WebView中需要监听的js方法，方便webview中的h5页面调用。
 */
public class JsCallbackResult {

	private final String TAG = "JavascriptInterface";

	/**
	 * 是否允许被注入
	 */
	public boolean canInject() {
		// Always true in this class; a subclass can override it to return false.
		return true;
	}

	/**
	 * Null until setListener is called. Each posted Runnable reads this field when it runs, not
	 * when it is posted, so a listener swapped in between posting and running receives the call.
	 */
	protected WebJsBridge mListener;

    /**
     * Replaces the listener for all later calls and for any Runnables already posted but not yet
     * run.
     */
    public void setListener(WebJsBridge listener){
        mListener = listener;
    }

	/**
	 * Answers the page synchronously on the calling thread, turning the listener's boolean into
	 * the strings "true" or "false".
	 */
	@JavascriptInterface
	public String isNetConnected() {
		if (mListener.isNetConnected()) {
			return "true";
		}
		return "false";
	}

	/**
	 * The pattern used by most void methods: a new Handler on the main looper posts the forward,
	 * so the listener runs on the UI thread. Tasks from successive page calls run in the order
	 * they were posted.
	 */
	@JavascriptInterface
	public void registerSucc(final String text) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.registerSucc(text);
			}
		});
	}

	@JavascriptInterface
	public String isWifi() {
		if (mListener.isWifi()) {
			return "true";
		}
		return "false";
	}

	@JavascriptInterface
	public void intoLoginView() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.intoLoginView();
			}
		});
		
	}

	/**
	 * Overloaded with the two-argument version below; the number of arguments the page passes
	 * decides which one the WebView invokes.
	 */
	@JavascriptInterface
	public void intoLiveHouseView(final String roomid) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.intoLiveHouseView(roomid);
			}
		});
	}

	@JavascriptInterface
	public void intoLiveHouseView(final String roomId,final String type) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.intoLiveHouseView(roomId, type);
			}
		});
	}
	
	@JavascriptInterface
	public void intoLiveHouseViewEx(final String roomId,final String displayType, final String styleType) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.intoLiveHouseViewEx(roomId, displayType, styleType);
			}
		});
	}

	/**
	 * 进入直播分类
	 * 
	 * @param cname 中文名
	 * @param ename 英文名
	 */
	@JavascriptInterface
	public void intoLiveClassifyView(final String cname,final String ename) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.intoLiveClassifyView(cname, ename);
			}
		});

	}

	@JavascriptInterface
	public void intoMyInfoMationView() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.intoMyInfoMationView();
			}
		});
	}

	@JavascriptInterface
	public void intoMyTaskView() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.intoMyTaskView();
			}
		});
	}

	@JavascriptInterface
	public void intoScanQRcodeView() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.intoScanQRcodeView();
			}
		});

	}

	@JavascriptInterface
	public void intoChargeView() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.intoChargeView();
			}
		});
	}

	/**
	 * Forwarded on the UI thread like the others; what closing means is up to the listener.
	 */
	@JavascriptInterface
	public void close() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.close();
			}
		});
	}

	@JavascriptInterface
	public void updateBamboo() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.updateBamboo();
			}
		});

	}

	@JavascriptInterface
	public void updateMaobi() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.updateMaobi();
			}
		});
	}

	/**
	 * The single-argument form; the overload taking a title is further down.
	 */
	@JavascriptInterface
	public void newWebView(final String url) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.newWebView(url);
			}
		});
	}

	/**
	 * 设置webview清除历史
	 */
	@JavascriptInterface
	public void clearHistory() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// One of the few forwards that tolerates a missing listener: with mListener null,
				// the posted task does nothing.
				if (mListener != null) {
					mListener.clearHistory();
				}
			}
		});
	}

	/**
	 * 进入注册界面
	 */
	@JavascriptInterface
	public void intoRegisterView() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.intoRegisterView();
			}
		});

	}

	/**
	 * 登陆成功调用的方法
	 */
	@JavascriptInterface
	public void loginSucc(final String text) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.loginSucc(text);
			}
		});
	}
	
	@JavascriptInterface
	public void otherLogin(final String type){
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.otherLogin(type);
			}
		});
	}

	@JavascriptInterface
	public void bindPhoneSuccess(final String phone) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.bindPhoneSuccess(phone);
			}
		});
	}

	@JavascriptInterface
	public void modifyNicknameSuccess(final String nickName) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.modifyNicknameSuccess(nickName);
			}
		});
	}

	@JavascriptInterface
	public void onPasswordModified() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.onPasswordModified();
			}
		});
	}

	@JavascriptInterface
	public void openUrl(final String url) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.openUrl(url);
			}
		});
	}
	
	@JavascriptInterface
	public void otherBind(final String type , final String moblie, final String regionId, final String vcode){
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.otherBind(type, moblie, regionId, vcode);
			}
		});
	}
	
	/**
	 * Not posted: runs on the calling thread so the listener's string can be returned; the page
	 * receives "" when the listener inherits JsCallbackListenerAdapter's default.
	 */
	@JavascriptInterface
	public String getBamboo(){
		return mListener.getBamboo();
	}
	
	@JavascriptInterface
	public String getMaobi() {
		return mListener.getMaobi();
	}
	
	@JavascriptInterface
	public void PopupShareView(final String text,final String thumbnailbitmapurl,final String navigateurl){
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.PopupShareView(text, thumbnailbitmapurl, navigateurl);
			}
		});
	}
	
	@JavascriptInterface
	public void deleteAccount() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.deleteAccount();
			}
		});
	}
	
	@JavascriptInterface
	public void loadComplete() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.loadComplete();
			}
		});
	}
	
	/**
	 * The page passes a string, and only the exact text "true" maps to true. "TRUE", "1", "" and
	 * null all post false.
	 */
	@JavascriptInterface
	public void tcMobileBingSucc(String flag) {
		if ("true".equals(flag)) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					mListener.tcMobileBingSucc(true);
				}
			});
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					mListener.tcMobileBingSucc(false);
				}
			});
		}
	}
	
	@JavascriptInterface
	public void alertChargeView() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.alertChargeView();
			}
		});
	}
	
	/**
	 * Same string-to-boolean rule as tcMobileBingSucc: only "true" posts true, and any other
	 * value, including null, posts false.
	 */
	@JavascriptInterface
	public void setInterceptTouchEvent(String flag){
		if ("true".equals(flag)) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					mListener.setInterceptTouchEvent(true);
				}
			});
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					mListener.setInterceptTouchEvent(false);
				}
			});
		}
	}
	
	/**
	 * The page calls this as webviewDot, but the listener method is onWebViewDot. The null check
	 * means a call made before setListener is dropped.
	 */
	@JavascriptInterface
	public void webviewDot(final String msgid, final String location) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onWebViewDot(msgid, location);
				}
			}
		});
	}
	
	@JavascriptInterface
	public void openPlayerView(final String src){
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.openPlayerView(src);
			}
		});
	}
	
	@JavascriptInterface
	public void intoAddressView() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.intoAddressView();
			}
		});
	}


	@JavascriptInterface
	public void registerMetaInfo(final String json) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.registerMetaInfo(json);
			}
		});
	}

	@JavascriptInterface
	public void setCallbackUrl(final String url) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.setCallbackUrl(url);
			}
		});
	}

	/**
	 * Synchronous like getBamboo; the listener's string goes back to the page unchanged.
	 */
	@JavascriptInterface
	public String getSpeedDotInfo() {
		return mListener.getSpeedDotInfo();
	}

	@JavascriptInterface
	public void hideH5LoadingView() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.hideH5LoadingView();
			}
		});
	}
	@JavascriptInterface
	public void intoCarTeamDetails(final String groupid) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.intoCarTeamDetails(groupid);
			}
		});
	}

	@JavascriptInterface
	public void startCertification(final String biz_no) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.startCertification(biz_no);
			}
		});
	}

	@JavascriptInterface
	public void openAlipaysVerify(final String url) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.openAlipaysVerify(url);
			}
		});
	}

	@JavascriptInterface
	public void updateIdentifyState(final String state) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.updateIdentifyState(state);
			}
		});
	}

	@JavascriptInterface
	public boolean hasalipays() {
		// Returns false instead of failing when no listener is set; otherwise it returns the
		// listener's answer directly on the calling thread.
		return mListener != null ? mListener.hasalipays(): false;
	}

	@JavascriptInterface
	public void verifyCodeResult(final String resultCode) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.verifyCodeResult(resultCode);
			}
		});
	}
	
	@JavascriptInterface
	public void pgcPopupShareImage() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.pgcPopupShareImage();
			}
		});
	}

	@JavascriptInterface
	public void openHostLive(final String liveSwitch) {
		// A null or empty value posts nothing. For example, "2" parses to 2 and posts
		// openHostLive(2).
		if (!TextUtils.isEmpty(liveSwitch)) {
			int type = 0;
			try{
				type = Integer.parseInt(liveSwitch);
			}catch (NumberFormatException e){
				// Non-numeric input such as "on" ends the call here, so nothing is posted and the
				// listener never hears about it.
				return;
			}
			// Copied into a final local because the anonymous Runnable can capture only
			// effectively final variables, and type is reassigned above.
			final int finalType = type;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					mListener.openHostLive(finalType);
				}
			});
		}
	}

	@JavascriptInterface
	public void openHostAuth(){
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.openHostAuth();
			}
		});
	}

	// ==================游戏下载相关接口==================
	@JavascriptInterface
	public int getDownloadState(final String url) {
		// This group of download methods skips the main-looper post and calls the listener on the
		// WebView's calling thread. A listener implementation that touches views has to switch to
		// the UI thread itself.
		return mListener.getDownloadState(url);
	}

	@JavascriptInterface
	public String getDownloadProgress(final String url) {
		return mListener.getDownloadProgress(url);
	}

	@JavascriptInterface
	public void startDownload(final String url) {
		// Like the other download actions, the call returns only after the listener's
		// startDownload returns.
		mListener.startDownload(url);
	}

	@JavascriptInterface
	public void pauseDownload(final String url) {
		mListener.pauseDownload(url);
	}

	@JavascriptInterface
	public void installApp(final String url) {
		mListener.installApp(url);
	}

	@JavascriptInterface
	public int isAppInstalled(final String pkgName, final int versionCode) {
		// The int versionCode arrives already converted by the WebView bridge from the page's
		// number; the listener's int result is returned as-is.
		return mListener.isAppInstalled(pkgName,versionCode);
	}

	@JavascriptInterface
	public void openApp(final String pkgName ) {
		mListener.openApp(pkgName);
	}

	/**
	 * The overload with a title; the page picks it by passing two arguments.
	 */
	@JavascriptInterface
	public void newWebView(final String url, final String title) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.newWebView(url, title);
			}
		});
	}

	@JavascriptInterface
	public void disableSwipeBack() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.disableSwipeBack();
			}
		});
	}

	//登陆成功后回调
	@JavascriptInterface
	public void onLoginSuccess(final String code) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.onLoginSuccess(code);
			}
		});
	}

	/**
	 * Both values come straight from the page as a boolean and an int, and are captured as finals
	 * for the posted task.
	 */
	@JavascriptInterface
	public void enablePullDownRefresh(final boolean enable, final int refreshType) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.enablePullDownRefresh(enable,refreshType);
			}
		});
	}

	//开始下拉动画
	@JavascriptInterface
	public void startPullDownRefresh() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.startPullDownRefresh();
			}
		});
	}

	//停止下拉动画
	@JavascriptInterface
	public void stopPullDownRefresh() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.stopPullDownRefresh();
			}
		});
	}

	@JavascriptInterface
	public void newGameWebView(final String url, final String title) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.newGameWebView(url, title);
			}
		});
	}

	@JavascriptInterface
	public void cancelHeroAutoRenew() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.cancelHeroAutoRenew();
			}
		});
	}

	@JavascriptInterface
	public boolean deleteH5gid(final String h5gid){
		// Null-safe like hasalipays: with no listener it reports false, and otherwise it returns
		// the listener's result synchronously.
		return mListener != null ? mListener.deleteH5gid(h5gid): false;
	}

	@JavascriptInterface
	public void intoRegisterView(final String biz) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.intoRegisterView(biz);
			}
		});
	}

	/**
	 * The overload with a biz argument; the no-argument intoLoginView above forwards to the
	 * listener's no-argument method.
	 */
	@JavascriptInterface
	public void intoLoginView(final String biz) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.intoLoginView(biz);
			}
		});
	}

	/**
	 * The boolean comes from the page and is passed on unchanged to the listener on the UI thread.
	 */
	@JavascriptInterface
	public void toggleFullScreenState(final boolean isFullScreen) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.toggleFullScreenState(isFullScreen);
			}
		});
	}

	@JavascriptInterface
	public void toggleScreenOrientation(final boolean isLandscape) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.toggleScreenOrientation(isLandscape);
			}
		});
	}
	/**
	 * Posted to the UI thread like the other view changes; the listener decides what hiding means.
	 */
	@JavascriptInterface
	public void hideSkipBtn(final boolean isHide) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.hideSkipBtn(isHide);
			}
		});
	}
}
