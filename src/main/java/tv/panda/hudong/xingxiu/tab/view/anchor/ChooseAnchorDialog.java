/*
 * Shows a full-width, bottom-anchored dialog that offers two anchor types. A tap on either type
 * records a statistic, stores the choice in anchorType, starts a live-status check and closes the
 * dialog. The check first requires a login, then queries the live-status API. On success, the
 * returned status picks between opening a sign-up web page and launching the screen for the stored
 * type. API errors 200 and 801 lead to a re-login or a token-refresh event. The asynchronous
 * callback reads anchorType after onClick has returned, so the field must be set before
 * checkLiveStatus is called.
 */
package tv.panda.hudong.xingxiu.tab.view.anchor;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import tv.panda.hudong.library.bean.LiveCheck;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.utils.WebViewUtil;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.anchor.view.activity.StartSettingActivity;
import tv.panda.hudong.xingxiu.list.api.ListApi;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class ChooseAnchorDialog implements View.OnClickListener{
	private DialogView dialog;
	private TextView xingyanText;
	private TextView xingxiuText;
	private Context context;
	/**
	 * 0 after a tap on the xingyan text and 1 after a tap on the xingxiu text; the live-check
	 * callback reads it later to choose which activity to start.
	 */
	private int anchorType;

	public ChooseAnchorDialog(Context mContext){
		this.context = mContext;
		initDialog();
	}

	public void show(){
		if(dialog != null){
			dialog.showDialog();
		}
	}
	public void dismiss(){
		if(dialog != null){
			dialog.dismissDialog();
		}
	}

	/**
	 * Inflates with a null parent, binds both text views, then wraps the view in a DialogView; the
	 * null check stops a second call from building another dialog.
	 */
	private void initDialog() {
		if (dialog == null) {
			View view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.xx_dialog_choose_anchor, null);
			prepareViews();
			bindViews(view);
			dialog = new DialogView(context, view);
			dialog.setFullWidth(true);
			dialog.setGravity(Gravity.BOTTOM);
			dialog.setCanceledOnTouchOutside(true);
		}
	}
	private void prepareViews() {
	}
	private void bindViews(View rootView){
		xingyanText = (TextView) rootView.findViewById(R.id.txt_anchor_xingyan);
		xingxiuText = (TextView) rootView.findViewById(R.id.txt_anchor_xingxiu);
		xingyanText.setOnClickListener(this);
		xingxiuText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.txt_anchor_xingyan) {
			DotUtil.dot(v.getContext(), "jhtj0006", 1);
			anchorType = 0;
			// The cast requires the application object to implement AppServices; dismiss runs as
			// soon as the request is sent, not when the result arrives.
			checkLiveStatus((AppServices) context.getApplicationContext());
			dismiss();
		} else if (id == R.id.txt_anchor_xingxiu) {
			DotUtil.dot(v.getContext(), "jhtj0006", 2);
			anchorType = 1;
			checkLiveStatus((AppServices)context.getApplicationContext());
			dismiss();
		}
	}

	/**
	 * 检查开播状态
	 */
	public void checkLiveStatus(AppServices appServices) {
		PlayerService accountService = appServices.getAccountService();
		if (!accountService.isLogin()) {
			accountService.login(context);
		} else {
			// Reached only when logged in; the request is asynchronous, so its callbacks run after
			// the dialog has already been dismissed.
			Api.getService(ListApi.class).getLiveStatus().startSub(new XYObserver() {
				@Override
				public void onApiError(int code, String message, Object data) {
					// Overload resolution sends this call to the String overload below, which
					// holds the error handling; the cast requires data to be a String or null.
					onApiError(code, message, (String) data);
				}

				@Override
				public void onSuccess(Object o) {
					handleLiveCheck((LiveCheck)o);
				}

				public void handleLiveCheck(LiveCheck liveCheck) {
					if (liveCheck == null) {
						ToastUtil.show(context, R.string.xx_common_common_live_check_fail);
					} else {
						// Status 0 opens the sign-up web page, status 1 starts the screen for the
						// stored anchorType, and any other status does nothing.
						if (liveCheck.status == 0) {
							WebViewUtil.openPandaWebViewActivity(context, "http://m.streaming.example/signUp.html", "申请主播");
						}
						else if (liveCheck.status == 1) {
							if (anchorType == 0) {
								startRecorderActivity(context);
							} else if(anchorType == 1){
								startSettingActivity(context);
							}
						}

					}
				}
				@Override
				public void onApiError(int code, String message, String data) {
					super.onApiError(code, message, data);

					Log.w("ChooseAnchorDialog", "onApiError, code:" + code + ", message:" + message);
					switch (code) {
						// not logged in
						case 200:
							// Code 200 closes the dialog, logs the account out and opens login
							// again; if no account service can be found, only the dialog is
							// closed.
							dismiss();
							PlayerService accountService = findAccountService(context);
							if (accountService != null) {
								accountService.logout();
								accountService.login(context);
								ToastUtil.show(context,tv.panda.hudong.library.R.string.xx_common_login_again);
							}
							break;
						// token or sign invalid
						case 801:
							// Code 801 leaves token refresh to whichever subscriber handles
							// RefreshTokenEvent.
							XYEventBus.getEventBus().post(new RefreshTokenEvent());
							break;
						default:
							break;
					}
				}

				@Override
				public void onFailure(Throwable e) {
					super.onFailure(e);
				}
			});
		}
	}


	/**
	 * Looks up the recorder activity by its class name at runtime; if the class cannot be found,
	 * the stack trace is printed and nothing is started.
	 */
	public void startRecorderActivity(Context context ) {
		if (context == null ) {
			return ;
		}
		Class<?> recordClass = null;
		try {
			recordClass = Class.forName("tv.panda.hudong.xingyan.anchor.LiveRecorderActivity");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		if (recordClass != null) {
			Intent intent = new Intent(context,recordClass);
			context.startActivity(intent);
		}
	}

	private void startSettingActivity(Context context){
		Intent intent = new Intent(context, StartSettingActivity.class);
		context.startActivity(intent);
	}
	/**
	 * Returns null when context is null; otherwise returns the account service of the application,
	 * which is cast to AppServices.
	 */
	private PlayerService findAccountService(Context context) {
		PlayerService account = null;
		if (context != null) {
			AppServices services = getMainApp(context);
			if (services != null) {
				account = services.getAccountService();
			}
		}
		return account;
	}
	private AppServices getMainApp(Context context) {
		return context != null ? (AppServices) context.getApplicationContext() : null;
	}
}
