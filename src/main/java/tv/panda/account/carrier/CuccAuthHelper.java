/*
 * Runs one-tap login through the UniAuthHelper SDK: its JSON answer carries an access token, which
 * is sent with the full answer to the account server's bind endpoint, and the outcome reaches an
 * AuthListener. The SDK and OkHttp callbacks never touch the listener; they post Messages tagged
 * with arg1 10010 to a main-looper Handler. The Message's what code selects show loading (5), hide
 * loading (4), server reply (1), failure (2) or SDK error (3). getInstance lazily keeps one shared
 * instance, and each finished outcome is followed by a step-2 report.
 */
package tv.panda.account.carrier;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.unicom.xiaowo.login.ResultListener;
import com.unicom.xiaowo.login.UniAuthHelper;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import tv.panda.account.base.AccountApi;
import tv.panda.network.http.HttpClient;
import tv.panda.statistic.device.DeviceIdManager;
import tv.panda.videoliveplatform.AppServices;

public class CuccAuthHelper {

    /**
     * Created by the first getInstance call and reused after; the context given to later calls is
     * ignored.
     */
    private static CuccAuthHelper instance = null;

    String tag = "CUCCAuthHelper";

    String appId = "YOUR_CUCC_APP_ID";//联通
    String appSecret = "YOUR_CUCC_APP_SECRET";

    String loginAppId = "YOUR_CUCC_LOGIN_APP_ID";
    String loginSecret = "YOUR_CUCC_LOGIN_SECRET";

    UniAuthHelper authHelper = null;

    Context appContext = null;

    /**
     * Also public, so an instance built directly has its own handler and listener, apart from the
     * shared one.
     */
    public CuccAuthHelper(Context context) {
        appContext = context.getApplicationContext();
        authHelper = UniAuthHelper.getInstance(appContext);
    }

    public synchronized static CuccAuthHelper getInstance(Context context) {
        if (instance == null) instance = new CuccAuthHelper(context);
        return instance;
    }

    /**
     * Below API 21 this does nothing: no loading message is posted and no listener method runs.
     * Otherwise it shows loading, then starts the SDK login, whose JSON answer is sorted by
     * resultCode.
     */
    public void login() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Message message = handler.obtainMessage();
            message.what = 5;
            message.obj = "";
            message.arg1 = 10010;//10010联通
            handler.sendMessage(message);

            authHelper.login(loginAppId, loginSecret, new ResultListener() {
                @Override
                public void onResult(String strResponse) {
                    try {
                        JSONObject jsonObject = new JSONObject(strResponse);
                        // A missing or unparseable resultCode reads as -1 and falls to the error
                        // branch.
                        int resultCode = jsonObject.optInt("resultCode", -1);
                        if (resultCode == 0) {
                            // getJSONObject throws when resultData is absent; the catch below
                            // posts an error through case 2. An empty token does the same.
                            JSONObject resultData = jsonObject.getJSONObject("resultData");
                            if (resultData != null) {
                                String access_token = resultData.optString("access_token", "");
                                if (!TextUtils.isEmpty(access_token)) {
                                    // The full SDK response, not only the token, is uploaded as
                                    // the result string.
                                    sendToken(strResponse, access_token);
                                } else {
                                    // An empty token becomes what 2 with an empty body, shown as
                                    // the default failure text.
                                    handler.sendMessage(handler.obtainMessage(2, 10010, 0, ""));
                                }
                            }
                        } else if (resultCode == 2) {
                            // Result code 2 only hides loading and reports; neither onSuccess nor
                            // onError is called.
                            Message message = handler.obtainMessage();
                            message.what = 4;
                            message.obj = strResponse;
                            message.arg1 = 10010;
                            handler.sendMessage(message);
                        } else {
                            // Other codes pass the raw response so case 3 can show its resultMsg.
                            Message message = handler.obtainMessage();
                            message.what = 3;
                            message.obj = strResponse;
                            message.arg1 = 10010;
                            handler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parse failures also land in case 2 with an empty body.
                        handler.sendMessage(handler.obtainMessage(2, 10010, 0, ""));
                    }
                }
            });
        }
    }

    /**
     * Builds the pre-bind URL with step, an empty token and the URL-encoded result, null or empty
     * input becoming an empty value, and sends it via the app's HttpClient. No reply is read here,
     * and every call passes step 2.
     */
    private void reportStep(int step, String mResultStr) {
        AppServices iPandaApp = (AppServices) appContext;
        String pdft = DeviceIdManager.getInstance().getDeviceId();
        String pdftv1 = "";
        String client_id = iPandaApp.getAppMetaInfoService().getClientId();
        String resultStr = URLEncoder.encode(TextUtils.isEmpty(mResultStr) ? "" : mResultStr);
        String url = AccountApi.preFreePwBind(iPandaApp, step, "", resultStr, pdft, pdftv1, client_id);

        new HttpClient(iPandaApp.getNetService(), null).sendRequest(url, true, "request_cucc_token_dot_context");
    }

    /**
     * 发送给服务端
     */
    public void sendToken(String mResultStr, String accesstoken) {
        // Requests the bind URL built from the token, the encoded response, device id and client
        // id. The OkHttp callbacks run on a worker thread and only post messages.
        AppServices iPandaApp = (AppServices) appContext;

        String pdft = DeviceIdManager.getInstance().getDeviceId();
        String pdftv1 = "";
        String client_id = iPandaApp.getAppMetaInfoService().getClientId();
        String resultStr = URLEncoder.encode(mResultStr);

        String url = AccountApi.telFreePwBind(iPandaApp, accesstoken, resultStr, pdft, pdftv1, client_id);
        OkHttpClient okHttpClient = iPandaApp.getNetService().getOkHttpClient(iPandaApp.getApplication());
        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = handler.obtainMessage();
                message.what = 2;
                message.obj = "";
                message.arg1 = 10010;//10010联通
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message message = handler.obtainMessage();
                // A body of any HTTP status goes to case 1 and is judged by its JSON errno.
                if (response.body() != null) {
                    message.what = 1;
                    String bodyStr = response.body().string();
                    message.obj = bodyStr;
                } else {
                    message.what = 2;
                    message.obj = "";
                }
                message.arg1 = 10010;//10010联通
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Messages handled while no listener is set are dropped, not queued.
     */
    public void setListener(AuthListener listener) {
        this.listener = listener;
    }

    AuthListener listener;

    /**
     * Main-looper handler, so listener calls run on the UI thread in posting order; messages
     * without the 10010 tag are ignored.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) return;

            int arg1 = msg.arg1;
            if (arg1 != 10010 || listener == null) return;//10011电信 则是10010联通

            switch (msg.what) {
                case 5:
                    listener.showLoading();
                    break;
                case 4:
                    listener.hideLoading();
                    //发送上报
                    reportStep(2, "");
                    break;
                // A null from parseResult means success: the data object's JSON is reported, then
                // handed to onSuccess. Otherwise onError gets errmsg or the default text, with an
                // empty report.
                case 1:
                    String errMsg = "一键登录失败";
                    StringBuilder data = new StringBuilder();
                    if (msg.obj != null)
                    {
                        String dataStr = msg.obj.toString();
                        errMsg = parseResult(dataStr, data);
                        if (errMsg == null) {
                            //直接返回数据给调用方
                            //发送上报
                            reportStep(2, data.toString());
                            listener.onSuccess(data.toString());
                            // return leaves handleMessage at once, skipping the error path below.
                            return;
                        }
                    }
                    listener.onError(errMsg);
                    //发送上报
                    reportStep(2, "");
                    break;
                // For an empty body, parseResult returns the default text, so this branch runs and
                // reports the body itself. The lines after it run only when obj is null.
                case 2: {
                    String err_fail = "一键登录失败";
                    if (msg.obj != null) {
                        StringBuilder data1 = new StringBuilder();
                        String object = msg.obj.toString();
                        err_fail = parseResult(object, data1);
                        if (!(err_fail == null)) {
                            listener.onError(err_fail);
                            //发送上报
                            reportStep(2, msg.obj.toString());
                            return;
                        }
                    }
                    listener.onError(err_fail);
                    //发送上报
                    reportStep(2, "");
                }
                break;
                // parseResultMessage never returns null, so when a response is present the first
                // branch always runs and reports the shown message rather than the raw response.
                case 3:
                    String err_fail1 = "一键登录失败";
                    if (msg.obj != null) {
                        err_fail1 = parseResultMessage(msg.obj.toString());
                        if (!(err_fail1 == null)) {
                            listener.onError(err_fail1);
                            //发送上报
                            reportStep(2, err_fail1);
                            return;
                        }
                    }
                    listener.onError(err_fail1);
                    //发送上报
                    reportStep(2, "");
                    break;
            }
        }
    };

    /**
     * Returns resultMsg when non-empty, else the default text, also for text that is not JSON.
     * Example: {"resultCode":1,"resultMsg":"x"} gives x; {"resultCode":1} gives the default.
     */
    private String parseResultMessage(String strResponse) {
        String msg = "一键登录失败";
        try {
            JSONObject jsonObject = new JSONObject(strResponse);
            msg = jsonObject.optString("resultMsg", "");
            if (!TextUtils.isEmpty(msg)) {
                return msg;
            }
        } catch (Exception e) {

        }
        return "一键登录失败";
    }

    /**
     * When errno is 0 and data is present, returns null and appends the data object's JSON to
     * data. Otherwise it returns errmsg, or the default text for missing data or invalid JSON; a
     * missing errno reads as -1.
     */
    private String parseResult(String text, StringBuilder data) {
        String s = "一键登录失败";
        try {
            JSONObject resultObject = new JSONObject(text);
            int errno = resultObject.optInt("errno", -1);
            if (errno == 0) {
                final JSONObject dataobj = resultObject.optJSONObject("data");
                if (dataobj == null) {
                    s = "一键登录失败";
                } else {
                    data.append(dataobj.toString());
                    s = null;
                }
            } else {
                s = resultObject.optString("errmsg", "一键登录失败");
            }
        } catch (Throwable throwable) {
        }
        return s;
    }
}
