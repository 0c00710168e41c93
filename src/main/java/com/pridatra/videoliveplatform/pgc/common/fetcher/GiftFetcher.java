/*
 * Wraps three GiftApi calls: fetchGiftInfo calls getPkGiftList, fetchPkInfo calls getGiftList, and
 * sendPkResult calls sendGift. Each public method turns any error into an empty FetcherResponse,
 * so subscribers get a value instead of onError. fetchGiftInfo and sendPkResult also pass each
 * successful response to the base class's onResponse when isCacheable() allows it. The client is
 * the app's shared HTTP client, extended with common-parameter and auth-token interceptors.
 */
package com.pridatra.videoliveplatform.pgc.common.fetcher;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.pgc.common.model.GiftListData;
import com.pridatra.videoliveplatform.pgc.common.model.PropGiftData;
import com.pridatra.videoliveplatform.pgc.common.data.http.api.GiftApi;
import com.pridatra.videoliveplatform.pgc.common.data.http.request.SendGiftRequest;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class GiftFetcher extends BaseRetrofitFetcher<Void, Void> {
    /**
     * This runs in a field initializer, which Java executes only after the super constructor
     * returns, so it uses the retrofit the base class already set up.
     */
    private final GiftApi api = retrofit.create(GiftApi.class);

    public GiftFetcher(AppServices appServices) {
        // newBuilder yields a new client with the shared client's settings and leaves the shared
        // one unchanged. OkHttp runs application interceptors in the order they were added, so
        // common parameters are attached before AuthTokenInterceptor sees the request.
        super(appServices.getNetService().getHttpClient(appServices.getApplication())
                .newBuilder().addInterceptor(new CommonParamsInterceptor(appServices.getAppMetaInfoService()))
                .addInterceptor(new AuthTokenInterceptor(appServices.getAccountService())).build(), appServices.getAccountService());
    }

    @Override
    protected String baseUrl() {
        return "https://api.pgc.livestream.example";
    }

    @Override
    protected Observable<FetcherResponse<Void>> request(Void req) {
        return null;
    }

    public Observable<FetcherResponse<GiftListData>> fetchGiftInfo(String rid) {
        // doOnNext sits before onErrorReturn, so only real server responses reach onResponse and
        // the empty fallback below is never passed to it. If onResponse itself throws, that error
        // is also replaced by the fallback.
        return api.getPkGiftList(rid).doOnNext(new Action1<FetcherResponse<GiftListData>>() {
            @Override
            public void call(FetcherResponse<GiftListData> pkGiftInfoResponse) {
                if (isCacheable()) {
                    onResponse(pkGiftInfoResponse);
                }
            }
        }).onErrorReturn(new Func1<Throwable, FetcherResponse<GiftListData>>() {
            @Override
            public FetcherResponse<GiftListData> call(Throwable throwable) {
                // onErrorReturn emits this one empty response and then completes the stream,
                // whether the failure came from the network, from parsing or from onResponse.
                return new FetcherResponse<>();
            }
        });
    }

    public Observable<FetcherResponse<PropGiftData>> fetchPkInfo(String rid, String type) {
        // Unlike the other two calls, results here are never handed to onResponse; only the
        // error-to-empty mapping is applied.
        return api.getGiftList(rid, type).onErrorReturn(new Func1<Throwable, FetcherResponse<PropGiftData>>() {
            @Override
            public FetcherResponse<PropGiftData> call(Throwable throwable) {
                return new FetcherResponse<>();
            }
        });
    }

    /**
     * Arguments go to sendGift by position: gid, hostId, count, price, roomId. Keep this order in
     * step with the GiftApi signature.
     */
    public Observable<FetcherResponse<Object>> sendPkResult(SendGiftRequest sendG) {
        return api.sendGift(sendG.gid, sendG.hostId, sendG.count, sendG.price, sendG.roomId)
                .doOnNext(new Action1<FetcherResponse<Object>>() {
            @Override
            public void call(FetcherResponse<Object> pkResultResponse) {
                // This is the same isCacheable() gate as in fetchGiftInfo; onResponse receives the
                // raw Object response.
                if (isCacheable()) {
                    onResponse(pkResultResponse);
                }
            }
        }).onErrorReturn(new Func1<Throwable, FetcherResponse<Object>>() {
            @Override
            public FetcherResponse<Object> call(Throwable throwable) {
                return new FetcherResponse<>();
            }
        });
    }
}
