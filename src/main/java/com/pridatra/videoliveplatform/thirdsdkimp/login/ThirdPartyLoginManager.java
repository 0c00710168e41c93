/*
 * Runs one-key phone-number login and finds out the phone's carrier. login turns the one-key login
 * on or off from a switch, asks it for a login token for the given activity, starts a carrier
 * query, and sets two more carrier open flags from switches. The carrier query is sent over HTTP
 * with this object as the response listener. A response is matched by its context string, and when
 * errno is 0 its integer data field is stored as the provider name in the carrier config. One
 * instance is kept in a static field.
 */
package com.pridatra.videoliveplatform.thirdsdkimp.login;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.pridatra.videoliveplatform.config.SdkSwitches;

import org.json.JSONException;
import org.json.JSONObject;

import tv.panda.account.base.AccountApi;
import tv.panda.statistic.telravel.utils.BaseUtils;
import tv.panda.account.carrier.CarrierConfig;
import tv.panda.account.carrier.OneKeyLogin;
import tv.panda.network.http.HttpClient;
import tv.panda.network.http.HttpResponseListener;
import tv.panda.videoliveplatform.AppServices;

/**
 * 第三方平台，手机号一键登录管理类
 */
public class ThirdPartyLoginManager implements HttpResponseListener {

    public Context context;

    public ThirdPartyLoginManager(Context context) {
        // Only the application context is kept, so the static instance does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    public static ThirdPartyLoginManager instance = null;

    public String tag;

    {
        tag = ThirdPartyLoginManager.class.getSimpleName();
    }

    /**
     * The first caller's context is the one kept; contexts passed on later calls are ignored.
     */
    public synchronized static ThirdPartyLoginManager getInstance(Context context) {
        if (instance == null) {
            instance = new ThirdPartyLoginManager(context);
        }
        return instance;
    }


    /**
     * 一键登陆
     */
    public void login(Activity activity) {
        OneKeyLogin.getInstance(context).setEnabled(SdkSwitches.isCmccLoginEnabled());
        OneKeyLogin.getInstance(context).requestLoginToken(activity);
        requestProvidersName();

        CarrierConfig.getInstance().setOpenFlags(SdkSwitches.isCuccLoginEnabled(), SdkSwitches.isCtccLoginEnabled());

    }


    /**
     * 查询当前手机的运营商
     */
    private void requestProvidersName() {
        // Both casts need the application context to implement AppServices; if it does not, a
        // ClassCastException is thrown.
        HttpClient request = new HttpClient(((AppServices) context).getNetService(), this);
        String url = AccountApi.queryCarrier((AppServices) context, BaseUtils.getCarrierCode(context));
        request.sendRequest(url, true, REQUEST_PROVIDERS_NAME_REGIST_CONTEXT);
    }


    private static final String REQUEST_PROVIDERS_NAME_REGIST_CONTEXT = "request_providers_name_regist_context";

    @Override
    public boolean onResponse(boolean bResult, String strResponse, String strContext) {
        if (REQUEST_PROVIDERS_NAME_REGIST_CONTEXT.equals(strContext)) {
            Log.d(tag, "Result = " + bResult + " strResponse: " + strResponse);
            if (bResult) {
                try {
                    JSONObject json = new JSONObject(strResponse);
                    // A missing errno reads as -1 and so counts as failure; a missing data field
                    // stores -1 as the provider name.
                    int errno = json.optInt("errno", -1);
                    if (errno == 0) {
                        CarrierConfig.getInstance().setProviderName(json.optInt("data", -1));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        // Returns true for every response, including those with other context strings.
        return true;
    }

}
