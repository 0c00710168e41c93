/*
 * Adds common parameters to every outgoing report request before it is sent: platform, channel,
 * device id and app version, plus the user's rid as uid while an account is logged in. POST
 * requests with a form body get the values as form fields, which means rebuilding the body. Every
 * non-POST request gets them as query parameters instead. getDeviceId caches the id after its
 * first successful lookup.
 */
package com.pridatra.videoliveplatform.stats.report.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import tv.panda.statistic.device.DeviceIdManager;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.AppMetaInfoService;
import tv.panda.videoliveplatform.api.PlayerService;

/**
 * 埋点汇报Fetcher的参数拦截器
 *
 */

public class ReportParamsInterceptor implements Interceptor {

    private final AppMetaInfoService metaInfoService;

    /**
     * Holds the PlayerService, used for the login state and for the logged-in user's rid.
     */
    private final PlayerService accountService;

    private String deviceId = "";

    public ReportParamsInterceptor(AppServices pandaApp) {
        metaInfoService = pandaApp.getAppMetaInfoService();
        accountService = pandaApp.getAccountService();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Exact, case-sensitive match. A POST whose body is not a FormBody passes through
        // unchanged.
        if("POST".equals(request.method())){
            if(request.body() instanceof FormBody){
                // The new body starts from a fresh builder, so each existing field is copied in
                // order before the common ones are appended.
                FormBody.Builder newBody = new FormBody.Builder();
                FormBody oldBody = (FormBody)request.body();
                for(int i=0;i<oldBody.size();i++){
                    newBody.add(oldBody.name(i), oldBody.value(i));
                }
                FormBody requestBody;
                // Fields are appended, not replaced, so a form already holding e.g. plat sends it
                // twice; uid is added only while logged in.
                if(accountService.isLoggedIn()){
                    requestBody = newBody.add("plat", metaInfoService.getPlatform())
                            .add("channel", metaInfoService.getChannel())
                            .add("device", getDeviceId())
                            .add("version", metaInfoService.getVersion())
                            .add("uid", ""+accountService.getUserInfo().rid)
                            .build();
                }else{
                    requestBody = newBody.add("plat", metaInfoService.getPlatform())
                            .add("channel", metaInfoService.getChannel())
                            .add("device", getDeviceId())
                            .add("version", metaInfoService.getVersion())
                            .build();
                }
                request = request.newBuilder().post(requestBody).build();
            }
        }else {
            // Any method other than POST, e.g. GET, gets the values as query parameters.
            // addQueryParameter also appends, so names already in the URL are repeated rather than
            // overwritten.
            HttpUrl newUrl;
            if (accountService.isLoggedIn()) {
                newUrl = request.url().newBuilder()
                        .addQueryParameter("plat", metaInfoService.getPlatform())
                        .addQueryParameter("channel", metaInfoService.getChannel())
                        .addQueryParameter("device", getDeviceId())
                        .addQueryParameter("version", metaInfoService.getVersion())
                        .addQueryParameter("uid", "" + accountService.getUserInfo().rid)
                        .build();
            } else {
                newUrl = request.url().newBuilder().addQueryParameter("plat", metaInfoService.getPlatform())
                        .addQueryParameter("channel", metaInfoService.getChannel())
                        .addQueryParameter("device", getDeviceId())
                        .addQueryParameter("version", metaInfoService.getVersion())
                        .build();
            }
            request = request.newBuilder().url(newUrl).build();
        }

        return chain.proceed(request);
    }

    /**
     * An empty value counts as not yet fetched, so a lookup that failed or returned nothing is
     * tried again on the next request. Once an id is non-empty, it is reused from then on.
     */
    public String getDeviceId(){
        if(TextUtils.isEmpty(deviceId)) {
            try {
                deviceId = DeviceIdManager.getInstance().getDeviceId();
            } catch (Exception e) {
                deviceId = "";
            }
        }
        return deviceId;
    }
}
