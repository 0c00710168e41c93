/*
 * Shared base for fetchers that call the mall host through PropApi. It keeps the AppServices
 * reference and builds the MD5 signatures carried by the prop-list and send-prop calls. A subclass
 * either takes the default client, which has the common-parameter and auth-token interceptors, or
 * supplies its own OkHttpClient. With its own client, only the interceptors the caller adds are
 * present. Each sign helper joins query-style pairs, a constant segment and the rn value into one
 * string and hashes it with Md5Utils.md5.
 */
package com.pridatra.videoliveplatform.room.data.http.api;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.room.data.http.api2.PropApi;

import okhttp3.OkHttpClient;
import tv.panda.network.http.HttpClient;
import tv.panda.utils.Md5Utils;
import tv.panda.videoliveplatform.AppServices;

/**
 * Base for the mall prop fetchers. It holds the shared PropApi client, the mall host and the MD5
 * signatures the prop calls need.
 */
public abstract class MallBaseFetcher<T, U> extends BaseRetrofitFetcher<T, U> {

    /**
     * Set in both constructors, so every subclass can use it from request.
     */
    protected final PropApi api;

    /**
     * Kept for subclasses, which pass it back into the sign helpers so they can read the app
     * version name.
     */
    protected AppServices app;

    public MallBaseFetcher(AppServices app) {
        super(app.getNetService().getOkHttpClient(app.getApplication())
                .newBuilder()
                .addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService()))
                .addInterceptor(new AuthTokenInterceptor(app.getAccountService()))
                .build(), app.getAccountService());
        api = retrofit.create(PropApi.class);
        this.app = app;
    }

    /**
     * Uses the given client as is; the default interceptors are not added by this constructor.
     */
    public MallBaseFetcher(AppServices app, OkHttpClient okHttpClient) {
        super(okHttpClient, app.getAccountService());
        api = retrofit.create(PropApi.class);
        this.app = app;
    }

    @Override
    protected String baseUrl() {
        return "https://mall.api.example";
    }

    // 道具列表请求的 MD5 签名
    protected String buildPropSign(AppServices app, String roomId, String cate, String rn) {
        // The signed text is __plat=android&__version=V&method=prop.listprop&roomid=R&cate=C, then
        // the constant, then rn=N. For room 10, cate a and rn 5 it ends with &roomid=10&cate=a,
        // the constant, then rn=5.
        String signBase = "__plat=android&__version=" + app.getAppMetaInfoService().getVersionName();
        String method = "&method=prop.listprop";
        String room = "&roomid=" + roomId;
        String cateP = "&cate=" + cate;
        String rnBase = "rn=" + rn;
        String signValue = Md5Utils.md5(signBase + method + room + cateP + "<PROP_SIGN_SECRET>" + rnBase);
        return signValue;
    }

    // 送道具请求的 MD5 签名
    protected String buildSendPropSign(AppServices app, String gid, String giftName, String price,
                                       String hostName, String rid, String roomId, String to,
                                       String rn, String count) {
        // Pairs are appended in alphabetical key order from __plat to to, then the constant, then
        // rn. Changing the order or the text of any piece changes the MD5 result.
        StringBuilder signStr = new StringBuilder();
        signStr.append("__plat=android&__version=" + app.getAppMetaInfoService().getVersionName());
        signStr.append("&count=" + count);
        signStr.append("&gid=" + gid);
        // Only giftName is URL-encoded in the signed string; every other value is used raw.
        signStr.append("&giftname=" + HttpClient.urlEncode(giftName));
        signStr.append("&hostname=" + hostName);
        signStr.append("&method=prop.sendprop");
        signStr.append("&price=" + price);
        signStr.append("&rid=" + rid);
        signStr.append("&roomid=" + roomId);
        signStr.append("&to=" + to);
        signStr.append("<PROP_SIGN_SECRET>");
        // rn follows the constant with no & separator, the same way as in buildPropSign.
        signStr.append("rn=" + rn);
        String signValue = Md5Utils.md5(signStr.toString());
        return signValue;
    }

}
