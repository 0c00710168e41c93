/*
 * Fetches the user's time-task first-pay data through UserTimeTaskFirstPayApi. The base fetcher's
 * request hook is the only entry point, and it takes no real argument. The HTTP client is the
 * app's shared one with the common-params and auth-token interceptors added.
 */
package com.pridatra.videoliveplatform.room.data.http.api;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.model.room.UserTimeTaskFirstPayData;
import com.pridatra.videoliveplatform.room.data.http.api2.UserTimeTaskFirstPayApi;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class UserTimeTaskFirstPayService
        extends BaseRetrofitFetcher<Void, UserTimeTaskFirstPayData> {

    /**
     * Protected and non-final, so subclasses can read it and replace it. It is created once the
     * base constructor has returned.
     */
    protected UserTimeTaskFirstPayApi userTimeTaskFirstPayApi = retrofit.create(UserTimeTaskFirstPayApi.class);

    public UserTimeTaskFirstPayService(AppServices app) {
        // newBuilder() leaves the shared client untouched; only this copy carries the two
        // interceptors.
        super(
                app.getNetService()
                        .getHttpClient(app.getApplication())
                        .newBuilder()
                        .addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService()))
                        .addInterceptor(new AuthTokenInterceptor(app.getAccountService()))
                        .build(), app.getAccountService());
    }

    @Override protected String baseUrl() {
        return "https://bag.gate.streaming.example";
    }

    /**
     * The Void argument is ignored, so every call requests the same first-pay data.
     */
    @Override protected rx.Observable<FetcherResponse<UserTimeTaskFirstPayData>> request(
            Void req) {
        return userTimeTaskFirstPayApi.getUserTimeTaskFirstPay();
    }
}
