/*
 * Fetches BambooCoupon data for a room through BambooCouponApi. fetchBambooCoupon wraps the raw
 * call from requestBambooCoupon in two steps. First, each response is handed to the base
 * onResponse when isCacheable() returns true. Then any error in the chain is turned into an empty
 * response, so subscribers receive an item instead of onError.
 */
package com.pridatra.videoliveplatform.room.data.http.api;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.model.room.BambooCouponData;
import com.pridatra.videoliveplatform.room.data.http.api2.BambooCouponApi;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class BambooCouponService extends BaseRetrofitFetcher<Void, Void> {
    private final BambooCouponApi bambooCouponApi = retrofit.create(BambooCouponApi.class);

    public BambooCouponService(AppServices app) {
        // Copies the shared client with CommonParamsInterceptor and AuthTokenInterceptor added, in
        // that order, so the shared client itself is left unchanged.
        super(app.getNetService().getHttpClient(app.getApplication()).newBuilder()
                .addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService()))
                .addInterceptor(new AuthTokenInterceptor(app.getAccountService())).build(),
                app.getAccountService());
    }

    @Override
    protected String baseUrl() {
        return "https://roll.streaming.example";
    }

    public rx.Observable<FetcherResponse<BambooCouponData>> fetchBambooCoupon(final String roomid) {
        // doOnNext sits before onErrorReturn, so an exception thrown inside onResponse is also
        // replaced by the empty response.
        return requestBambooCoupon(roomid).
                doOnNext(new rx.functions.Action1<FetcherResponse<BambooCouponData>>() {
                    @Override public void call(FetcherResponse<BambooCouponData> response) {
                        if (isCacheable()) {
                            onResponse(response);
                        }
                    }
                }).onErrorReturn(new rx.functions.Func1<Throwable, FetcherResponse<BambooCouponData>>() {
                    @Override public FetcherResponse<BambooCouponData> call(Throwable throwable) {
                        // A fresh FetcherResponse from its no-arg constructor stands in for the
                        // failure and the Throwable is dropped, so callers can tell failure apart
                        // only by the response's fields.
                        return new FetcherResponse<>();
                    }
                });
    }

    /**
     * Returns the raw API Observable with no caching hook or error mapping; those are added only
     * in fetchBambooCoupon.
     */
    private rx.Observable<FetcherResponse<BambooCouponData>> requestBambooCoupon(String roomid) {
        return bambooCouponApi.getBambooCoupon(roomid);
    }

    @Override protected rx.Observable<FetcherResponse<Void>> request(Void id) {
        return null;
    }
}
