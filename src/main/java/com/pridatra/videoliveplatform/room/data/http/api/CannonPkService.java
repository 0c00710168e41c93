/*
 * Fetches CannonPk info and CannonPk draw-box data for a host through CannonPkApi. Each public
 * fetch method calls a private helper that returns the raw API Observable. It then hands each
 * response to onResponse when isCacheable() is true. Finally it maps any error to an empty
 * FetcherResponse, so callers always see an item instead of onError. The two fetches are
 * independent and take only the host id.
 */
package com.pridatra.videoliveplatform.room.data.http.api;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.model.room.CannonPkDrawBoxData;
import com.pridatra.videoliveplatform.model.room.CannonPkInfoData;
import com.pridatra.videoliveplatform.room.data.http.api2.CannonPkApi;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class CannonPkService extends BaseRetrofitFetcher<Void, Void> {
    /**
     * Created after the base constructor has run, because field initializers follow the super(...)
     * call.
     */
    private final CannonPkApi cannonPkApi = retrofit.create(CannonPkApi.class);

    public CannonPkService(AppServices app) {
        // The copied client gets CommonParamsInterceptor first and AuthTokenInterceptor second.
        // OkHttp applies application interceptors in that order.
        super(app.getNetService().getHttpClient(app.getApplication()).newBuilder()
                .addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService()))
                .addInterceptor(new AuthTokenInterceptor(app.getAccountService())).build(),
                app.getAccountService());
    }

    @Override
    protected String baseUrl() {
        return "https://api.m.streaming.example";
    }

    public rx.Observable<FetcherResponse<CannonPkInfoData>> fetchCannonPkInfo(final String hostid) {
        // doOnNext comes before onErrorReturn, so an exception thrown from onResponse is also
        // converted into the empty response.
        return requestCannonPkInfo(hostid).
                doOnNext(new rx.functions.Action1<FetcherResponse<CannonPkInfoData>>() {
                    @Override public void call(FetcherResponse<CannonPkInfoData> response) {
                        if (isCacheable()) {
                            onResponse(response);
                        }
                    }
                }).
                onErrorReturn(new rx.functions.Func1<Throwable, FetcherResponse<CannonPkInfoData>>() {
                    @Override public FetcherResponse<CannonPkInfoData> call(Throwable throwable) {
                        // The failure cause is dropped here; callers receive only a
                        // default-constructed response.
                        return new FetcherResponse<>();
                    }
                });
    }

    public rx.Observable<FetcherResponse<CannonPkDrawBoxData>> fetchCannonPkDrawBox(final String hostid) {
        // Mirrors fetchCannonPkInfo, but it reads draw-box data through requestCannonPkDrawBox.
        return requestCannonPkDrawBox(hostid).
                doOnNext(new rx.functions.Action1<FetcherResponse<CannonPkDrawBoxData>>() {
                    @Override public void call(
                            FetcherResponse<CannonPkDrawBoxData> response) {
                        if (isCacheable()) {
                            onResponse(response);
                        }
                    }
                }).
                onErrorReturn(new rx.functions.Func1<Throwable, FetcherResponse<CannonPkDrawBoxData>>() {
                    @Override
                    public FetcherResponse<CannonPkDrawBoxData> call(Throwable throwable) {
                        // Same error mapping as above: any failure becomes an empty response.
                        return new FetcherResponse<>();
                    }
                });
    }

    /**
     * Raw API call with no caching hook or error mapping; those are added only by
     * fetchCannonPkInfo.
     */
    private rx.Observable<FetcherResponse<CannonPkInfoData>> requestCannonPkInfo(String hostid) {
        return cannonPkApi.getCannonPkInfo(hostid);
    }

    /**
     * Raw draw-box call; fetchCannonPkDrawBox adds the onResponse hook and error mapping around
     * it.
     */
    private rx.Observable<FetcherResponse<CannonPkDrawBoxData>> requestCannonPkDrawBox(
            String hostid) {
        return cannonPkApi.getCannonPkDrawBox(hostid);
    }

    @Override protected rx.Observable<FetcherResponse<Void>> request(Void id) {
        return null;
    }
}
