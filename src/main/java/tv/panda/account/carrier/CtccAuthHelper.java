/*
 * Runs one-tap login through the CtAuth SDK: its authorization screen yields an access token, the
 * token goes to the account server's verify endpoint, and the reply reaches an AuthListener. The
 * SDK and OkHttp callbacks never call the listener directly; they post Messages tagged with arg1
 * 10011 to a main-looper Handler. The Message's what code selects the step: show loading (5), hide
 * loading (4), server reply (1), failure (2) or SDK error (3). init must run before a token is
 * sent, since sendToken and reportStep cast the context it stores to AppServices. Each finished
 * outcome is followed by a step-2 report.
 */
package tv.panda.account.carrier;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.app.helper.listener.AuthResultListener;
import cn.com.chinatelecom.account.lib.auth.CtAuth;
import cn.com.chinatelecom.account.lib.base.entities.AuthResultModel;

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

/**
 * 电信助手
 */
public class CtccAuthHelper {
    String tag = "CTCCAuthHelper";

    /**
     * Application context kept by init; sendToken and reportStep cast it to AppServices, so the
     * application object must implement that interface.
     */
    private Context appContext;

    private String appId = "YOUR_CTCC_APP_ID";
    private String appSecret = "YOUR_CTCC_APP_SECRET";


    /**
     * Only the application context is stored, so this helper holds no Activity; CtAuth still
     * receives the context as passed.
     */
    public void init(Context context) {
        appContext = context.getApplicationContext();
        CtAuth.getInstance().init(context, appId, appSecret);
    }

    /**
     * Posts show-loading first, then opens the SDK screen; each callback below posts a message,
     * starts sendToken, or for a few result codes does nothing.
     */
    public void login(Context context) {
        Message message = handler.obtainMessage();
        message.what = 5;
        message.obj = "";
        message.arg1 = 10011;//10011电信则是
        handler.sendMessage(message);

        CtAuth.getInstance().openAuthActivity(context, new AuthResultListener() {
            /*
             * 授权完成
             */
            @Override
            public void onSuccess(AuthResultModel authResultModel) {
                // Result 0 means a token was obtained; the whole model's toString is uploaded with
                // it as the result string.
                if (authResultModel.result == 0) {//提取成功
                    sendToken(authResultModel.toString(), authResultModel.accessToken);
                } else if (authResultModel.result == -899405 || authResultModel.result == -8994014) {
                    //不需上报
                } else {
                    // Any other result becomes a what-3 message; case 3 reads only the Bundle, so
                    // msg and data must be put there rather than in obj.
                    Message message = handler.obtainMessage();
                    message.what = 3;
                    Bundle bundle = new Bundle();
                    bundle.putString("data", authResultModel.toString());
                    bundle.putString("msg", authResultModel.msg);
                    bundle.putInt("result", authResultModel.result);
                    message.setData(bundle);
                    message.arg1 = 10011;//10011电信则是
                    handler.sendMessage(message);
                }
            }

            /*
             * 授权失败
             */
            @Override
            public void onFail(final AuthResultModel model) {
                // Result -7002 posts nothing. Other failures carry the error in a Bundle, which
                // case 3 reads.
                if (model.result != -7002) {
                    Message message = handler.obtainMessage();
                    message.what = 3;
                    message.obj = model.toString();
                    Bundle bundle = new Bundle();
                    bundle.putString("data", model.toString());
                    bundle.putString("msg", model.msg);
                    bundle.putInt("result", model.result);
                    message.setData(bundle);
                    message.arg1 = 10011;//10011电信则是
                    handler.sendMessage(message);
                }
            }

            /*
             * 开发者自处理结果
             */
            @Override
            public void onCustomDeal(final int i, final String s) {
                // Custom results are treated as errors, with the SDK string used as both the shown
                // message and the reported data.
                Message message = handler.obtainMessage();
                message.what = 3;
                Bundle bundle = new Bundle();
                bundle.putString("data", s);
                bundle.putString("msg", s);
                bundle.putInt("result", i);
                message.setData(bundle);
                message.arg1 = 10011;//10011电信则是
                handler.sendMessage(message);
            }
        });

    }

    /**
     * Builds the verify URL from the token, the URL-encoded result, device id and client id, then
     * sends it asynchronously. The OkHttp callbacks run on a worker thread, which is why they only
     * post messages.
     */
    public void sendToken(String mResultStr, String accesstoken) {
        AppServices iPandaApp = (AppServices) appContext;
        String pdft = DeviceIdManager.getInstance().getDeviceId();
        String pdftv1 = "";
        String client_id = iPandaApp.getAppMetaInfoService().getClientId();
        String resultStr = URLEncoder.encode(mResultStr);

        String url = AccountApi.telFreePwVerify(iPandaApp, accesstoken, resultStr, pdft, pdftv1, client_id);
        OkHttpClient okHttpClient = iPandaApp.getNetService().getOkHttpClient(iPandaApp.getApplication());
        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failure posts what 2 with an empty body; parsing "" throws inside
                // parseResult, so case 2 shows the default failure text.
                Message message = handler.obtainMessage();
                message.what = 2;
                message.obj = "";
                message.arg1 = 10011;//10011电信则是
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message message = handler.obtainMessage();
                // A body of any HTTP status goes to case 1 and is judged by its JSON errno, not by
                // the status code.
                if (response.body() != null) {
                    message.what = 1;
                    String bodyStr = response.body().string();
                    message.obj = bodyStr;
                } else {
                    message.what = 2;
                    message.obj = "";
                }
                message.arg1 = 10011;//10011电信则是
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Returns null on success after appending the data object's JSON to data; otherwise it returns
     * errmsg, or the default text when data is missing or the text is not JSON. Example:
     * {"errno":0,"data":{"uid":1}} appends {"uid":1} and returns null; {"errno":7,"errmsg":"bad"}
     * returns bad; a missing errno reads as -1 and takes the errmsg branch.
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

    /**
     * Messages handled while no listener is set are dropped, not queued, so set it before login.
     */
    public void setListener(AuthListener listener) {
        this.listener = listener;
    }

    AuthListener listener;

    /**
     * Bound to the main looper, so every listener call runs on the UI thread in the order messages
     * were posted.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) return;

            int arg1 = msg.arg1;
            // Messages with another carrier's tag are ignored.
            if (arg1 != 10011 || listener == null) return;//10011电信

            switch (msg.what) {
                case 4:
                    listener.hideLoading();
                    //发送上报
                    reportStep(2, "");
                    break;
                // For the empty body these messages carry, parseResult returns the default text,
                // so the first branch runs; the lines after it run only when obj is null.
                case 2: {
                    String err_fail = "一键登录失败";
                    if (msg.obj != null) {
                        StringBuilder data = new StringBuilder();
                        String object = msg.obj.toString();
                        err_fail = parseResult(object, data);
                        if (!(err_fail == null)) {
                            listener.onError(err_fail);
                            //发送上报
                            reportStep(2, err_fail);
                            break;
                        }
                    }
                    listener.onError(err_fail);
                    //发送上报
                    reportStep(2, "");
                }
                break;
                // A null from parseResult means success: the data object's JSON is reported, then
                // handed to onSuccess. Otherwise onError gets errmsg or the default text, with an
                // empty report.
                case 1: {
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
                            break;
                        }
                    }
                    listener.onError(errMsg);
                    //发送上报
                    reportStep(2, "");
                }
                break;
                case 5:
                    listener.showLoading();
                    break;
                // getString falls back to "" for a missing or null value, so a model without msg
                // reaches onError as an empty string.
                case 3:
                    Bundle mBundle = msg.getData();
                    String data = mBundle.getString("data", "");
                    String err_fail = mBundle.getString("msg", "");
                    listener.onError(err_fail);
                    reportStep(2, data);
                    break;
            }
        }
    };


    /**
     * Builds the pre-verify URL with step, an empty token and the URL-encoded result, null or
     * empty input becoming an empty value, and sends it via the app's HttpClient. No reply is read
     * here, and every call passes step 2.
     */
    private void reportStep(int step, String mResultStr) {
        AppServices iPandaApp = (AppServices) appContext;
        String pdft = DeviceIdManager.getInstance().getDeviceId();
        String pdftv1 = "";
        String client_id = iPandaApp.getAppMetaInfoService().getClientId();
        String resultStr = URLEncoder.encode(TextUtils.isEmpty(mResultStr) ? "" : mResultStr);
        String url = AccountApi.preFreePwVerify(iPandaApp, step, "", resultStr, pdft, pdftv1, client_id);
        new HttpClient(iPandaApp.getNetService(), null).sendRequest(url, true, "request_ctcc_token_dot_context");
    }
}
