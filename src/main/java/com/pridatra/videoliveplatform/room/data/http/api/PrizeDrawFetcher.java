/*
 * Loads ongoing prize draws for a host and ends a draw by id through PrizeDrawApi. The class is
 * typed Void, Void, so callers use the two public methods instead of the base request path. Both
 * share one shape: doOnNext offers each response to the base onResponse when isCacheable() is
 * true. onErrorReturn then turns any error into an empty FetcherResponse, so the stream completes
 * instead of failing.
 */
package com.pridatra.videoliveplatform.room.data.http.api;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.model.room.PrizeDrawDataList;
import com.pridatra.videoliveplatform.room.data.http.api2.PrizeDrawApi;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class PrizeDrawFetcher extends BaseRetrofitFetcher<Void, Void> {


    private final PrizeDrawApi api;

    public PrizeDrawFetcher(AppServices app) {
        // Client gets common params, then the auth token, in that run order.
        super(app.getNetService().getHttpClient(app.getApplication()).newBuilder()
                .addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService()))
                .addInterceptor(new AuthTokenInterceptor(app.getAccountService()))
                .build(), app.getAccountService());
        api = retrofit.create(PrizeDrawApi.class);
    }

    @Override
    protected String baseUrl() {
        return "https://activity.service.example";
    }

    @Override
    protected Observable<FetcherResponse<Void>> request(Void request) {
        return null;
    }

    /**
     * hostid goes to getPrizeDrawGoing, and the PrizeDrawDataList comes back wrapped in the usual
     * response.
     */
    public Observable<FetcherResponse<PrizeDrawDataList>> fetchPrizeDraw(String hostid, String time) {
        return api.getPrizeDrawGoing(hostid)
                .doOnNext(new Action1<FetcherResponse<PrizeDrawDataList>>() {
                    @Override
                    public void call(FetcherResponse<PrizeDrawDataList> jingCaiFetcherResponse) {
                        // Checked for each emitted item, so a subclass can switch caching without
                        // changing this chain.
                        if (isCacheable()) {
                            onResponse(jingCaiFetcherResponse);
                        }
                    }
                }).onErrorReturn(new Func1<Throwable, FetcherResponse<PrizeDrawDataList>>() {
                    @Override
                    public FetcherResponse<PrizeDrawDataList> call(Throwable error) {
                        // Any failure becomes one empty response followed by completion, so
                        // subscribers never receive onError from this method.
                        return new FetcherResponse<PrizeDrawDataList>();
                    }
                });
    }

    /**
     * Calls endPrizeDraw with the draw id. The payload is typed Object, so callers must cast
     * whatever the converter produced.
     */
    public Observable<FetcherResponse<Object>> fetchPrizeDrawResult(String id) {
        return api.endPrizeDraw(id)
                .doOnNext(new Action1<FetcherResponse<Object>>() {
                    @Override
                    public void call(FetcherResponse<Object> response) {
                        if (isCacheable()) {
                            onResponse(response);
                        }
                    }
                }).onErrorReturn(new Func1<Throwable, FetcherResponse<Object>>() {
                    @Override
                    public FetcherResponse<Object> call(Throwable error) {
                        // Same fallback as fetchPrizeDraw: an empty response takes the place of
                        // any error.
                        return new FetcherResponse<Object>();
                    }
                });
    }
}
