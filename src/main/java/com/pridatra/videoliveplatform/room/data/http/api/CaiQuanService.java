/*
 * Queries CaiQuanApi for a host's ongoing CaiQuan info and for its switch info. Both fetch methods
 * take the host id and hand each response to onResponse when isCacheable() is true. They replace
 * any error with an empty FetcherResponse, so callers always get an item rather than onError. The
 * two calls share no state in this class and can be made independently.
 */
package com.pridatra.videoliveplatform.room.data.http.api;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.model.room.CaiQuanInfo;
import com.pridatra.videoliveplatform.model.room.CaiQuanSwitchInfo;
import com.pridatra.videoliveplatform.room.data.http.api2.CaiQuanApi;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class CaiQuanService extends BaseRetrofitFetcher<Void, Void> {

    /**
     * Created by the field initializer, which runs once the base constructor has returned.
     */
    private final CaiQuanApi caiQuanApi = retrofit.create(CaiQuanApi.class);

    public CaiQuanService(AppServices app) {
        // Builds this service's client as a copy of the shared one, with the common-params
        // interceptor running before the auth-token interceptor.
        super(app.getNetService().getHttpClient(app.getApplication()).newBuilder()
                .addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService()))
                .addInterceptor(new AuthTokenInterceptor(app.getAccountService())).build(),
                app.getAccountService());
    }

    @Override
    protected String baseUrl() {
        return "https://meepo.gate.streaming.example";
    }

    public rx.Observable<FetcherResponse<CaiQuanInfo>> fetchCaiQuanInfo(String hostid) {
        // The hostid is passed through unchecked, so a null or empty id goes to the server as
        // given.
        return caiQuanApi.getCaiQuanGoing(hostid)
                .doOnNext(new rx.functions.Action1<FetcherResponse<CaiQuanInfo>>() {
                    @Override public void call(FetcherResponse<CaiQuanInfo> response) {
                        if (isCacheable()) {
                            onResponse(response);
                        }
                    }
                }).onErrorReturn(new rx.functions.Func1<Throwable, FetcherResponse<CaiQuanInfo>>() {
                    // Replaces the error with an empty response and drops the Throwable.
                    @Override public FetcherResponse<CaiQuanInfo> call(Throwable throwable) {
                        return new FetcherResponse<>();
                    }
                });
    }


    public rx.Observable<FetcherResponse<CaiQuanSwitchInfo>> fetchCaiQuanSwitchInfo(String hostid) {
        // Same pipeline as fetchCaiQuanInfo, only against getCaiQuanSwitch and CaiQuanSwitchInfo.
        return caiQuanApi.getCaiQuanSwitch(hostid)
                .doOnNext(new rx.functions.Action1<FetcherResponse<CaiQuanSwitchInfo>>() {
                    @Override public void call(FetcherResponse<CaiQuanSwitchInfo> response) {
                        if (isCacheable()) {
                            onResponse(response);
                        }
                    }
                }).onErrorReturn(new rx.functions.Func1<Throwable, FetcherResponse<CaiQuanSwitchInfo>>() {
                    @Override public FetcherResponse<CaiQuanSwitchInfo> call(Throwable throwable) {
                        return new FetcherResponse<>();
                    }
                });
    }

    @Override protected rx.Observable<FetcherResponse<Void>> request(Void id) {
        return null;
    }
}
