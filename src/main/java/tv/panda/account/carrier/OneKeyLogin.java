/*
 * Runs the carrier one-key login as a single shared instance that does nothing useful until
 * setEnabled(true). requestLoginToken (or onRequestPermissionsResult after a permission prompt)
 * and startOneKeyLogin each hand tokenCallback to the SDK. The callback turns each JSON result
 * into a message for the main-thread handler. The handler updates the shared flags, token and
 * extraParams, reports outcomes with requestPreToken, and tells the listener. After an auth
 * success, the default listener calls requestTokenRegistration. Its HTTP reply comes back through
 * onResponse to the handler, is checked by parseAuthResult, and on success saveUserInfo and
 * onLoginSuccess store the user and announce the login.
 */
package tv.panda.account.carrier;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.pridatra.android.lib3rd.quicklogin.NestedTextView;
import com.google.gson.stream.JsonReader;
import com.pridatra.android.lib3rd.quicklogin.QuickLoginUtil;

import java.lang.ref.WeakReference;
import java.io.StringReader;
import java.net.URLEncoder;

import org.json.JSONObject;

import tv.panda.account.R;
import tv.panda.account.base.AccountApi;
import tv.panda.account.base.SessionStore;
import tv.panda.network.http.HttpClient;
import tv.panda.network.http.HttpResponseListener;
import tv.panda.statistic.device.DeviceIdManager;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.model.RoomTokenInfo;
import tv.panda.videoliveplatform.model.UserInfo2;

public class OneKeyLogin implements HttpResponseListener {
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static OneKeyLogin instance;
    /**
     * Always the application context, so the singleton never holds an Activity; it is cast to
     * AppServices in several methods, so the application object must implement that interface.
     */
    private Context context;

    /**
     * Gate checked by the public entry points; while false, login requests are skipped or reported
     * as failures, and getToken and isPreLoginSuccess return empty or false.
     */
    private boolean enabled = false;
    public static final int ONE_KEY_PERMISSION_REQUEST_CODE = 1000;
    /**
     * Set by tokenCallback only in auth mode and cleared after a successful server login, so each
     * token is sent to the server at most once through the success path.
     */
    private String token = "";
    /**
     * Together with lastAuthTime, this lets requestLoginToken skip a new pre-login while a
     * successful one is under five minutes old.
     */
    private boolean preLoginSuccess = false;
    /**
     * These two timestamps also mark the mode: requestLoginToken sets lastAuthTime to now and this
     * to 0, and startOneKeyLogin does the reverse. tokenCallback tests which one is 0 to route a
     * result as auth (819/1092) or pre-login (273/546).
     */
    private long lastPreTokenTime = 0L;
    private long lastAuthTime = 0L;
    /**
     * Set only by message 819; requestTokenRegistration refuses to contact the server unless it is
     * true.
     */
    private boolean authSuccess = false;
    /**
     * Latest SDK result JSON as text, URL-encoded into both server requests; an empty value makes
     * requestPreToken send nothing.
     */
    private String extraParams = "";
    /**
     * Weak so that a listener such as an Activity can still be collected; getListener falls back
     * to defaultListener once it is gone.
     */
    private WeakReference<AuthUiListener> listenerRef;

    /**
     * Tag passed with the login request so that onResponse can tell its reply from the report
     * reply.
     */
    public static final String REQUEST_TOKEN_REGIST_CONTEXT = "request_token_regist_context";

    /**
     * 未设置外部监听时使用的默认处理
     */
    private AuthUiListener defaultListener = new AuthUiListener() {
        @Override
        public void showLoading() {
            // Handler case 819 calls showLoading, so with no external listener the server login
            // starts as soon as the auth token arrives.
            requestTokenRegistration();
        }

        @Override
        public void onSuccess(String text) {
            // saveUserInfo returns 0 only when every field was read and stored without an
            // exception.
            if (saveUserInfo(text) != 0) {
                ToastUtil.show(context, "一键登录失败");
            } else {
                ToastUtil.show(context, "");
                onLoginSuccess();
            }
        }

        @Override
        public void onError(String errMsg) {
            ToastUtil.show(context, TextUtils.isEmpty(errMsg) ? "一键登录失败" : errMsg);
        }

        @Override
        public void hideLoading() {
        }
    };

    /**
     * http响应
     */
    @Override
    public boolean onResponse(boolean bResult, String strResponse, String strContext) {
        // Only the login reply is forwarded, and it is re-posted to the main looper so parsing and
        // listener calls run on the UI thread: 1365 for a completed request, 1638 for a failed
        // one, with arg1 10086 so handleMessage accepts it.
        if (REQUEST_TOKEN_REGIST_CONTEXT.equals(strContext)) {
            Message msg = handler.obtainMessage();
            msg.what = bResult ? 1365 : 1638;
            msg.obj = strResponse;
            msg.arg1 = 10086;
            handler.sendMessage(msg);
        } else if ("request_pre_token_dot_context".equals(strContext)) {
            // the pre-token report needs no handling
        }
        // Returns true for every context, including ones not matched above.
        return true;
    }

    /**
     * 一键登录状态监听
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }
            // Any message without the 10086 marker in arg1 is ignored, so only messages built in
            // this class drive the state.
            if (msg.arg1 != 10086) {
                return;
            }
            // Default failure text, replaced only when the server reply carries its own errmsg.
            String msgText = "一键登录失败";
            switch (msg.what) {
                case 273: // pre-login token obtained
                    // Marks the pre-login as fresh; step 1 reports the outcome to the server
                    // whether it succeeded or not.
                    preLoginSuccess = true;
                    if (msg.obj != null) {
                        extraParams = msg.obj.toString();
                    } else {
                        extraParams = "";
                    }
                    requestPreToken(1);
                    return;
                case 546: // pre-login token failed
                    preLoginSuccess = false;
                    if (msg.obj != null) {
                        extraParams = msg.obj.toString();
                    } else {
                        extraParams = "";
                    }
                    requestPreToken(1);
                    return;
                case 819: // auth token obtained
                    authSuccess = true;
                    // Clearing this makes the next requestLoginToken fetch a new pre-login
                    // regardless of the five-minute window.
                    preLoginSuccess = false;
                    if (msg.obj != null) {
                        extraParams = msg.obj.toString();
                    } else {
                        extraParams = "";
                    }
                    // What happens next depends on the listener: the default one calls
                    // requestTokenRegistration.
                    getListener().showLoading();
                    return;
                case 1092: // auth token failed
                    authSuccess = false;
                    // The listener is told of the failure before extraParams is refreshed and
                    // reported as step 2.
                    getListener().onError(msgText);
                    if (msg.obj != null) {
                        extraParams = msg.obj.toString();
                    } else {
                        extraParams = "";
                    }
                    requestPreToken(2);
                    return;
                case 1365: // server login response
                    StringBuilder sb = new StringBuilder();
                    if (msg.obj != null) {
                        // A null result means success, with the user data JSON written into sb;
                        // otherwise it is the error text to show.
                        String error = parseAuthResult(msg.obj.toString(), sb);
                        if (error == null) {
                            // Clearing authSuccess and token means a repeated
                            // requestTokenRegistration without a new auth posts 1638 instead of
                            // reusing the old token.
                            authSuccess = false;
                            token = "";
                            getListener().onSuccess(sb.toString());
                            return;
                        }
                        msgText = error;
                    }
                    getListener().onError(msgText);
                    return;
                case 1638: // server login request failed
                    getListener().onError(msgText);
                    return;
                case 1911: // auth page closed by the user
                    // Page closed: the loading UI is hidden and the close is reported as step 2,
                    // the same as an auth failure.
                    getListener().hideLoading();
                    if (msg.obj != null) {
                        extraParams = msg.obj.toString();
                    } else {
                        extraParams = "";
                    }
                    requestPreToken(2);
                    return;
                default:
                    return;
            }
        }
    };

    private OneKeyLogin(Context applicationContext) {
        this.context = applicationContext.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; later arguments are ignored once the instance
     * exists.
     */
    public static synchronized OneKeyLogin getInstance(Context applicationContext) {
        OneKeyLogin oneKeyLogin;
        synchronized (OneKeyLogin.class) {
            if (instance == null) {
                instance = new OneKeyLogin(applicationContext);
            }
            oneKeyLogin = instance;
        }
        return oneKeyLogin;
    }

    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * 获取三方SDK对应的预登陆数据
     */
    public void requestLoginToken(Activity activity) {
        // Example: a pre-login succeeded 2 minutes ago, so it is skipped; after 300000 ms (five
        // minutes), or when the last one failed, it is requested again.
        if (this.enabled && (!this.preLoginSuccess || System.currentTimeMillis() - lastAuthTime >= 300000)) {
            // Below API 23 the permission is granted at install; 0 is the granted result of
            // checkSelfPermission.
            if (Build.VERSION.SDK_INT < 23 || PermissionChecker.checkSelfPermission(this.context, "android.permission.READ_PHONE_STATE") == 0) {
                try {
                    // Mode markers for pre-login: lastAuthTime nonzero and lastPreTokenTime 0 make
                    // tokenCallback send 273 or 546.
                    this.lastAuthTime = System.currentTimeMillis();
                    this.lastPreTokenTime = 0;
                    com.cmic.sso.sdk.b.a_2.a(activity.getApplicationContext()).a("", "", 8000L, tokenCallback);
                } catch (Throwable throwable) {
                }
                return;
            }
            // Without the permission, the system dialog is shown with code 1000; the Activity must
            // forward its result to onRequestPermissionsResult. requestPermissions needs API 23,
            // which this branch guarantees.
            if (activity != null) {
                activity.requestPermissions(new String[]{"android.permission.READ_PHONE_STATE"}, 1000);
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (!this.enabled) {
            return;
        }
        if (grantResults != null && grantResults.length > 0) {
            switch (requestCode) {
                case ONE_KEY_PERMISSION_REQUEST_CODE /*1000*/:
                    // Permission granted: the same request as in requestLoginToken, using the
                    // stored application context.
                    if (grantResults[0] == 0) {
                        try {
                            lastAuthTime = System.currentTimeMillis();
                            lastPreTokenTime = 0;
                            com.cmic.sso.sdk.b.a_2.a(this.context).a("", "", 8000L, tokenCallback);
                            return;
                        } catch (Throwable throwable) {
                            return;
                        }
                    }
                    // Permission denied: a result built by QuickLoginUtil.encodeParams is fed to
                    // tokenCallback, so the denial takes the same handler path as an SDK result.
                    this.tokenCallback.a(QuickLoginUtil.encodeParams("", ""));
                    return;
                default:
                    return;
            }
        }
    }

    public void startOneKeyLogin(Context context) {
        if (enabled) {
            try {
                // Auth mode: lastAuthTime 0 makes tokenCallback store the token and send 819, or
                // send 1092 on failure.
                authSuccess = false;
                lastAuthTime = 0L;
                lastPreTokenTime = System.currentTimeMillis();

                com.cmic.sso.sdk.b_2 authConfig = new com.cmic.sso.sdk.b_2.a_2()
                        .a(true)
                        .a(Color.WHITE)
                        .a("")
                        .b(Color.parseColor(""))
                        .a();

                View thirdLoginView = LayoutInflater.from(context).inflate(
                        R.layout.umcsdk_author, null, false);

                // Custom view: 20 dp top padding, centred in its RelativeLayout parent, with a 100
                // dp left margin.
                thirdLoginView.setPadding(0, dpToPx(context, 20), 0, 0);
                RelativeLayout.LayoutParams lParams =
                        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lParams.addRule(RelativeLayout.CENTER_VERTICAL);
                lParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                lParams.leftMargin = dpToPx(context, 100);
                thirdLoginView.setLayoutParams(lParams);

                com.cmic.sso.sdk.b.a_2.a(this.context).a(authConfig);
                com.cmic.sso.sdk.b.a_2.a(this.context).a("layout_third_login",
                        new com.cmic.sso.sdk.a_2.a_3().a(thirdLoginView).a(0).a(new com.cmic.sso.sdk.utils.b.a_2() {
                    @Override
                    public void onClick(Context context) {
                    }
                }).a());

                // A 12 sp label aligned to the parent's right edge with a 15 dp margin.
                NestedTextView tv = new NestedTextView(context);
                tv.setText("");
                tv.setTextSize(12);
                tv.setTextColor(Color.parseColor(""));

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.rightMargin = dpToPx(context, 15);
                tv.setLayoutParams(params);

                com.cmic.sso.sdk.b.a_2.a(this.context).a(
                        "title_button_umcskd_authority_finish",
                        new com.cmic.sso.sdk.a_2.a_3().a(tv).a(1).a(new com.cmic.sso.sdk.utils.b.a_2() {
                            @Override
                            public void onClick(Context context) {
                            }
                        }).a());

                // tokenCallback receives the resulting JSON, and its a method turns it into
                // handler messages.
                com.cmic.sso.sdk.b.a_2.a(this.context).a("", "", tokenCallback);
            } catch (Throwable e) {
                // Any exception while setting up the page is reported through the listener rather
                // than thrown.
                getListener().onError("一键登录失败");
            }
        } else {
            // Unlike requestLoginToken, a disabled call here tells the listener it failed.
            getListener().onError("一键登录失败");
        }
    }

    public void requestTokenRegistration() {
        // Otherwise 1638 is posted, so the listener still gets onError through the same handler
        // path.
        if (authSuccess && enabled) {
            AppServices iPandaApp = (AppServices) context;
            String key = DeviceIdManager.getInstance().getDeviceId();
            String pdftV1 = "";
            String appid = iPandaApp.getAppMetaInfoService().getClientId();

            // The login URL carries the auth token, the URL-encoded extraParams, the device id and
            // the app's client id.
            String url = AccountApi.telFreePwLogin(iPandaApp,
                    getToken(),
                    URLEncoder.encode(extraParams),
                    key,
                    pdftV1,
                    appid);

            // The reply returns through onResponse under REQUEST_TOKEN_REGIST_CONTEXT.
            new HttpClient(iPandaApp.getNetService(), this).request(url, true, REQUEST_TOKEN_REGIST_CONTEXT);
        } else {
            Message msg = handler.obtainMessage();
            msg.arg1 = 10086;
            msg.what = 1638;
            handler.sendMessage(msg);
        }
    }

    /**
     * 上报预取号/授权结果
     */
    private void requestPreToken(int step) {
        // Example: a null JSON in tokenCallback leaves msg.obj unset, the handler sets extraParams
        // to "", and no report is sent.
        if (!TextUtils.isEmpty(extraParams)) {
            AppServices iPandaApp = (AppServices) context;
            String key = DeviceIdManager.getInstance().getDeviceId();
            String pdftV1 = "";
            String appid = iPandaApp.getAppMetaInfoService().getClientId();

            // Step 1 reports a pre-login result; step 2 reports an auth failure or a closed page.
            String url = AccountApi.preFreePwDot(iPandaApp,
                    step,
                    "",
                    URLEncoder.encode(extraParams),
                    key,
                    pdftV1,
                    appid);

            // onResponse takes no action for this context.
            new HttpClient(iPandaApp.getNetService(), this).request(url, true, "request_pre_token_dot_context");
        }
    }

    public String getToken() {
        return !TextUtils.isEmpty(token) && enabled ? token : "";
    }

    public void setListener(AuthUiListener listener) {
        if (listener == null) {
            listenerRef = null;
        } else {
            listenerRef = new WeakReference<>(listener);
        }
    }

    protected AuthUiListener getListener() {
        AuthUiListener listener;
        if (listenerRef == null) {
            listener = null;
        } else {
            listener = listenerRef.get();
        }
        // Falls back to defaultListener when no listener was set or the weak reference has been
        // cleared.
        return listener == null ? defaultListener : listener;
    }

    public boolean isPreLoginSuccess() {
        return enabled && preLoginSuccess;
    }

    /**
     * 解析服务端登录结果，成功时返回null并把data写入sb，失败时返回错误信息
     */
    private String parseAuthResult(String text, StringBuilder data) {
        // Starts as the failure text and stays so if the JSON does not parse.
        String s = "一键登录失败";
        try {
            JSONObject resultObject = new JSONObject(text);
            // A missing errno reads as -1 and counts as failure. Example: {"errno":0,"data":{...}}
            // appends data and returns null; {"errno":5,"errmsg":"x"} returns "x".
            if (resultObject.optInt("errno", -1) != 0) {
                s = resultObject.optString("errmsg", "一键登录失败");
            } else {
                JSONObject dataobj = resultObject.optJSONObject("data");
                if (dataobj == null) {
                    s = "一键登录失败";
                } else {
                    data.append(dataobj.toString());
                    s = null;
                }
            }
        } catch (Throwable e) {
        }
        return s;
    }

    /**
     * 保存登录用户信息，成功返回0，失败返回-1
     */
    private int saveUserInfo(String text) {
        int nResult = 0;
        try {
            JSONObject dataobj = new JSONObject(text);
            PlayerService accountService = ((AppServices) context).getAccountService();
            UserInfo2 userinfo = accountService.getUserInfo();
            userinfo.rid = dataobj.optInt("");
            userinfo.nickName = dataobj.optString("nickName");
            userinfo.avatar = dataobj.optString("avatar");
            userinfo.loginEmail = dataobj.optString("email");
            userinfo.mobile = dataobj.optString("mobile");
            userinfo.loginTime = dataobj.optString("time");
            userinfo.modifyTime = dataobj.optString("modifyTime");
            userinfo.ishost = dataobj.optInt("ishost");
            userinfo.badge = dataobj.optString("badge");
            userinfo.hostLevel.read(dataobj.optJSONObject("level"));
            JSONObject groupinfo = dataobj.optJSONObject("groupinfo");
            if (groupinfo != null) {
                userinfo.campusInfo.read(new JsonReader(new StringReader(groupinfo.toString())));
            }
            // A room token is saved only when both pt_sign and pt_time are present.
            if (dataobj.has("pt_sign") && dataobj.has("pt_time")) {
                RoomTokenInfo ptinfo = new RoomTokenInfo();
                ptinfo.rid = userinfo.rid;
                ptinfo.strToken = dataobj.optString("pt_sign");
                ptinfo.strTime = dataobj.optString("pt_time");
                accountService.saveRoomToken(ptinfo);
            }
            // Balances are set to "0" here; onLoginSuccess then asks the account service to
            // refresh the profile and balances.
            userinfo.bamboos = "0";
            userinfo.maobi = "0";
            accountService.setUserInfo(userinfo);
            accountService.updateLoginStatus();
            SessionStore.saveUser(context, userinfo);
        } catch (Exception e) {
            // Any exception while reading or storing makes the caller show the failure toast.
            nResult = -1;
        }
        return nResult;
    }

    private void onLoginSuccess() {
        Intent intent = new Intent("com.pridatra.videoliveplatform.action.LOGIN");
        // The package restriction limits the login broadcast to receivers in this app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
        AppServices app = (AppServices) context;
        PlayerService accountService = app.getAccountService();
        accountService.refreshUserProfile();
        accountService.refreshBalance();
        accountService.updateBamboo();
        accountService.requestUserExpInfo();
        accountService.refreshHostInfo();
    }

    public static int dpToPx(Context context, int dpValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float scale = metrics.density;
        // Rounds to nearest: at density 3.0, 20 dp gives 60.5, which truncates to 60.
        return (int) (dpValue * scale + 0.5F);
    }

    private com.cmic.sso.sdk.b.b_2 tokenCallback = new com.cmic.sso.sdk.b.b_2() {
        @Override
        public void a(JSONObject jsonObject) {
            // Posted to the main-looper handler with the 10086 marker, so the state changes happen
            // on the UI thread.
            Message msg = handler.obtainMessage();
            msg.arg1 = 10086;
            Log.d("", "onGetTokenComplete");
            if (jsonObject != null) {
                msg.obj = jsonObject;

                // In the success branch, the timestamps choose the mode: lastAuthTime 0 stores the
                // token and sends 819; else lastPreTokenTime 0 sends 273. If neither is 0, what
                // stays 0, and the handler ignores it.
                if ("".equals(jsonObject.optString("resultCode", ""))) {
                    if (lastAuthTime == 0) {
                        token = jsonObject.optString("token", "");
                        msg.what = 819;
                    } else if (lastPreTokenTime == 0) {
                        msg.what = 273;
                    }
                    handler.sendMessage(msg);
                    return;
                } else if ("".equals(jsonObject.optString("resultCode", "")) || "".equals(jsonObject.optString("resultCode", ""))) {
                    // This second group of result codes is treated as the user closing the auth
                    // page.
                    msg.what = 1911;
                    handler.sendMessage(msg);
                    return;
                }
            }
            // Null JSON and unmatched codes end here as failures, routed by the same timestamp
            // test; if neither timestamp is 0, no message is sent.
            if (lastAuthTime == 0) {
                msg.what = 1092;
                handler.sendMessage(msg);
            } else if (lastPreTokenTime == 0) {
                msg.what = 546;
                handler.sendMessage(msg);
            }
        }
    };
}
