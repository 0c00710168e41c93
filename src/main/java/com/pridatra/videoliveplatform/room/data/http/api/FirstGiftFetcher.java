/*
 * Fetches first-gift data for a room id through the base fetcher's typed request path, using an
 * OkHttp client with common-params and auth-token interceptors.
 */
package com.pridatra.videoliveplatform.room.data.http.api;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.model.room.FirstGiftData;
import com.pridatra.videoliveplatform.room.data.http.api2.FirstGiftApi;

import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class FirstGiftFetcher extends BaseRetrofitFetcher<String, FirstGiftData> {

    /**
     * Field initializers run after the super(...) call completes, so this uses the retrofit the
     * base constructor left in place. The field is protected, so subclasses share the same proxy.
     */
    protected FirstGiftApi api = retrofit.create(FirstGiftApi.class);

    @Override
    protected String baseUrl() {
        return "https://user.service.example";
    }

    public FirstGiftFetcher(AppServices app) {
        super(app.getNetService().getHttpClient(app.getApplication()).newBuilder()
                .addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService()))
                .addInterceptor(new AuthTokenInterceptor(app.getAccountService()))
                .build(), app.getAccountService());
    }

    @Override
    protected Observable<FetcherResponse<FirstGiftData>> request(String roomid) {
        // The room id goes straight to getFirstGift; errors are not caught here.
        return api.getFirstGift(roomid);
    }
}
