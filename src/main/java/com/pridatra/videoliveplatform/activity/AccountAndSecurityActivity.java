/*
 * Starts a WeChat, QQ or Weibo login when the web page asks for one, and sends the result to the
 * server as a bind request. The page calls otherBind, which starts the SDK login through a
 * ThirdPartyLogin helper that is created on first use. SDK results pass through onActivityResult
 * and then arrive as ThirdPartyShareEvent messages on the event bus. A successful event turns the
 * returned token or code into a small JSON payload for requestBind. onResponse then refreshes the
 * page through JavaScript or shows the server's message. The HTTP client and the event-bus
 * registration are set up in onCreate, and the registration is released in onDestroy.
 */
package com.pridatra.videoliveplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONObject;

import tv.panda.account.base.AccountApi;
import tv.panda.account.thirdparty.ThirdPartyLogin;
import tv.panda.network.http.HttpClient;
import tv.panda.network.http.HttpResponseListener;
import tv.panda.statistic.device.DeviceIdManager;
import tv.panda.statistic.telravel.utils.BaseUtils;
import tv.panda.utils.EventBusHelper;
import tv.panda.utils.ToastUtil;
import tv.panda.utils.event.ThirdPartyShareEvent;

public class AccountAndSecurityActivity extends WebDetailActivity implements HttpResponseListener {

    /**
     * Builds the helper on the first call, using the application context, and returns the same
     * helper after that. onActivityResult reads the field directly, so it forwards nothing until a
     * login has been started through here.
     */
    private ThirdPartyLogin getThirdLoginHelper() {
        if (thirdLoginHelper == null) {
            thirdLoginHelper = new ThirdPartyLogin(getApplicationContext());
        }
        return thirdLoginHelper;
    }

    @Override
    public void deleteAccount() {
        setResult(257);
        finish();
    }

    private HttpClient responseHandler;
    
    private ThirdPartyLogin thirdLoginHelper;

    /** request func code */
    private final String requestFunc = "REQUEST_FUNC_THIRD_NATIVE_LOGIN";

    /**
     * The native bind request for the auth type (3 WeChat, 4 QQ, 5 Weibo) and its encoded data.
     */
    private void requestBind(String type, String data) {
        // The URL carries the type code, the payload encoded by HttpClient.encode and three device
        // identifiers, and two other arguments are passed as empty strings. For example, a WeChat
        // code abc gives type 3 and the payload {"code":"abc"} before encoding.
        String url = AccountApi.thirdNativeLogin(pandaApp, type, "", HttpClient.encode(data), "",
                BaseUtils.getDeviceIdHash(getApplicationContext()), DeviceIdManager.getInstance().getDeviceId(),
                BaseUtils.getDeviceFingerprint(getApplicationContext()));
        // onResponse matches the requestFunc tag sent with this call to pick out this reply.
        responseHandler.request(url, true, requestFunc);
    }

    /**
     * Register event bus.
     * 
     */
    private void registerEventBus() {
        EventBusHelper.register(this);
    }

    /**
     * Unregister event bus.
     * 
     */
    private void unregisterEventBus() {
        EventBusHelper.unregister(this);
    }

    /**
     * Only type decides what happens: weixin, qq and weibo each start their SDK login, and any
     * other value does nothing. The outcome comes back later as an event handled in
     * onEventMainThread.
     */
    @Override
    public void otherBind(String type, String mobile, String regionId, String vcode) {
        // 开始登录
        if ("weixin".equals(type)) {
            if (getThirdLoginHelper() != null) {
                getThirdLoginHelper().loginWechat();
            }
        } else if ("qq".equals(type)) {
            if (getThirdLoginHelper() != null) {
                getThirdLoginHelper().loginQq(this);
            }
        } else if ("weibo".equals(type)) {
            getThirdLoginHelper().loginWeibo(this);
        }
    }

    /*
     * Event bus handler for third-party auth results.
     */
    public void onEventMainThread(ThirdPartyShareEvent event) {
        // The message string picks the branch, and an event with any other message is ignored.
        String eventType = event.getMsg();

        // success
        if ("THIRD_AUTH_WECHAT_OK".equals(eventType)) {
            try {
                // Each OK branch copies the SDK extras into JSON and calls requestBind with that
                // platform's type code: 3 here, 4 for QQ and 5 for Weibo. The QQ payload holds
                // only access_token, and the Weibo payload also holds uid. A failed cast or JSON
                // error shows the generic failure message instead.
                String code = (String) event.getExtra("code");
                JSONObject json = new JSONObject();
                json.put("code", code);

                requestBind("3", json.toString());
            } catch (Exception e) {
                ToastUtil.show(this, getString(2131034442));
            }
        } else if ("THIRD_AUTH_WECHAT_FAILED".equals(eventType)) {
            String errCode = (String) event.getExtra("errCode");
            // Codes -4 and -2 each get their own message. The -2 message is the one QQ and Weibo
            // show for a cancel. Any other code, null included, gets the generic one.
            if ("-4".equals(errCode)) {
                ToastUtil.show(this, getString(2131034447));
            } else if ("-2".equals(errCode)) {
                ToastUtil.show(this, getString(2131034446));
            } else {
                ToastUtil.show(this, getString(2131034442));
            }
        } else if ("THIRD_AUTH_QQ_OK".equals(eventType)) {
            try {
                String access_token  = (String) event.getExtra("access_token");
                String openid = (String) event.getExtra("openid");
                JSONObject json = new JSONObject();
                json.put("access_token", access_token);
                requestBind("4", json.toString());
            } catch (Exception e) {
                ToastUtil.show(this, getString(2131034442));
            }
        } else if ("THIRD_AUTH_QQ_FAILED".equals(eventType)) {
            String cause = (String) event.getExtra("cause");
            if ("cancel".equals(cause)) {
                ToastUtil.show(this, getString(2131034446));
            } else {
                ToastUtil.show(this, getString(2131034442));
            }
        } 
        else if ("THIRD_AUTH_WEIBO_OK".equals(eventType)) {
            try {
                String access_token  = (String) event.getExtra("access_token");
                String uid = (String) event.getExtra("uid");
                JSONObject json = new JSONObject();
                json.put("access_token", access_token);
                json.put("uid", uid);
                requestBind("5", json.toString());
            } catch (Exception e) {
                ToastUtil.show(this, getString(2131034442));
            }
        } else if ("THIRD_AUTH_WEIBO_FAILED".equals(eventType)) {
            String cause = (String) event.getExtra("cause");
            if ("cancel".equals(cause)) {
                ToastUtil.show(this, getString(2131034446));
            } else {
                ToastUtil.show(this, getString(2131034442));
            }
        } 
    }

    /**
     * After every page load, the page receives the list of bindable types through its JavaScript
     * callback, and then the base class handles the event.
     */
    @Override
    public void onPageFinished(String url) {
        // 界面加载完成
        webView.loadUrl("javascript:pandatvClientCallback.otherLoginInit([\"weixin\",\"qq\",\"weibo\"])");

        super.onPageFinished(url);
    }

    @Override
    public boolean onResponse(boolean success, String rspCode, String requestFunc) {
        // 根据requestFunc处理请求
        if (this.requestFunc.equals(requestFunc)) {
            if (success) {
                try {
                    // rspCode holds the response body. An errno of 0 refreshes the page through
                    // JavaScript, and any other value shows errmsg if it is non-empty. A body that
                    // is not JSON or lacks errno throws, and the empty catch drops it.
                    JSONObject json = new JSONObject(rspCode);
                    int errCode = json.getInt("errno");
                    if (errCode == 0) {
                        webView.loadUrl("javascript:talmetroClientCallback.doRefresh();");
                    } else {
                        String errMsg = json.optString("errmsg");
                        if (!TextUtils.isEmpty(errMsg)) {
                            ToastUtil.show(this, errMsg);
                        }
                    }

                } catch (Exception e) {
                }
            } else {
                // A failed request shows a fixed string resource rather than a server message, and
                // every call returns false.
                ToastUtil.show(this, getString(2131034162));
            }
        }

        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hand the result to the third-party SDKs
        if (thirdLoginHelper != null) {
            thirdLoginHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replies go to this activity's onResponse. The client must exist before any bind starts,
        // and creating it here in onCreate makes sure it does.
        responseHandler = new HttpClient(pandaApp.getNetService(), this);
        responseHandler.setAccountService(accountService);
        // 注册，用于接收第三方登录的结果
        registerEventBus();
    }

    @Override
    protected void onDestroy() {
        // 解注册
        unregisterEventBus();

        super.onDestroy();
    }
}
