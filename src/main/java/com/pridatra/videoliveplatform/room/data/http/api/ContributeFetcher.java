/*
 * Fetches contribution data through ContributeApi rather than through the base fetcher's typed
 * request path, since the class is typed Void, Void; callers use fetchContribute instead. Each
 * response is offered to the base onResponse when isCacheable() allows it. Any error is turned
 * into an empty response, so the stream completes instead of ending in onError.
 */
package com.pridatra.videoliveplatform.room.data.http.api;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.model.room.ContributeData;
import com.pridatra.videoliveplatform.room.data.http.request.ContributeRequest;
import com.pridatra.videoliveplatform.room.data.http.api2.ContributeApi;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class ContributeFetcher extends BaseRetrofitFetcher<Void, Void> {

    @Override
    protected String baseUrl() {
        return "https://video.service.example";
    }

    private final ContributeApi api;

    public ContributeFetcher(AppServices app) {
        // Same client setup as the other fetchers here: common params first, then the auth token,
        // with the account service also handed to the base constructor.
        super(app.getNetService().getHttpClient(app.getApplication()).newBuilder()
                .addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService()))
                .addInterceptor(new AuthTokenInterceptor(app.getAccountService()))
                .build(), app.getAccountService());
        api = retrofit.create(ContributeApi.class);
    }

    @Override
    protected Observable<FetcherResponse<Void>> request(Void request) {
        return null;
    }

    public Observable<FetcherResponse<ContributeData>> fetchContribute(final ContributeRequest request) {
        // The eight request fields are passed positionally, first to eighth, so their order must
        // match the getContribute parameter list.
        return api.getContribute(request.first, request.second, request.third,
                request.fourth, request.fifth, request.sixth, request.seventh, request.eighth).doOnNext(new Action1<FetcherResponse<ContributeData>>() {
            @Override
            public void call(FetcherResponse<ContributeData> contributeFetcherResponse) {
                // Only responses the base class deems cacheable reach onResponse; the item is
                // still emitted downstream either way.
                if (isCacheable()) {
                    onResponse(contributeFetcherResponse);
                }
            }
        }).onErrorReturn(new Func1<Throwable, FetcherResponse<ContributeData>>() {
            @Override
            public FetcherResponse<ContributeData> call(Throwable error) {
                // Swallows every error and emits one freshly constructed response instead, so
                // subscribers must inspect the response rather than rely on onError.
                return new FetcherResponse<ContributeData>();
            }
        });
    }
}
