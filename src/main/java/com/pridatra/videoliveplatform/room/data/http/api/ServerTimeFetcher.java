/*
 * Fetches the server time through ServerTimeApi on the roll host. It takes no key, so the Void
 * parameter of request is never read and callers can pass null.
 */
package com.pridatra.videoliveplatform.room.data.http.api;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.model.room.ServerTime;
import com.pridatra.videoliveplatform.room.data.http.api2.ServerTimeApi;

import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class ServerTimeFetcher extends BaseRetrofitFetcher<Void, ServerTime> {
    private final ServerTimeApi api;

    public ServerTimeFetcher(AppServices app) {
        super(app.getNetService().getOkHttpClient(app.getApplication())
                .newBuilder()
                .addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService()))
                .addInterceptor(new AuthTokenInterceptor(app.getAccountService()))
                .build(), app.getAccountService());
        api = retrofit.create(ServerTimeApi.class);
    }

    @Override
    protected String baseUrl() {
        // The same host as StationBagFetcher.
        return "https://roll.example";
    }


    @Override
    protected Observable<FetcherResponse<ServerTime>> request(Void routeInfoRequest) {
        // Returns the api Observable unchanged, with no error mapping added here.
        return api.getServerTime();
    }
}
