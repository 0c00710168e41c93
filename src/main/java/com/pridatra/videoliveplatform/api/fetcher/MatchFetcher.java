/*
 * Applies or cancels a booking for a match by id. Both calls hand back a response whose data
 * carries the caller's MatchInfo, whether the call succeeded, returned no data, or failed. The two
 * public methods share one pipeline: the service observable, a doOnNext step that attaches the
 * info, and an onErrorReturn that swaps any error for a synthetic response.
 */
package com.pridatra.videoliveplatform.api.fetcher;

import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.api.service.MatchBookingApi;
import com.pridatra.videoliveplatform.model.match.MatchInfo;
import com.pridatra.videoliveplatform.model.match.MatchOp;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class MatchFetcher extends BaseRetrofitFetcher<Void, MatchOp> {
    private MatchBookingApi service = retrofit.create(MatchBookingApi.class);

    @Override
    protected rx.Observable<FetcherResponse<MatchOp>> request(Void request) {
        return null;
    }

    public MatchFetcher(AppServices pandaApp) {
        super(pandaApp.getNetService().getOkHttpClient(pandaApp.getApplication()).newBuilder()
                        .addInterceptor(new CommonParamsInterceptor(pandaApp.getAppMetaInfoService()))
                        .addInterceptor(new AuthTokenInterceptor(pandaApp.getAccountService()))
                        .build(),
                pandaApp.getAccountService());
    }

    @Override
    protected String baseUrl() {
        return "https://pharah.gate.streamsite.example";
    }

    /**
     * Example: for a MatchInfo with id 7, this emits applyBooking(7)'s response with data.info set
     * to that MatchInfo. A null matchInfo throws here when its id is read, before any observable
     * exists, so onErrorReturn does not cover it.
     */
    public rx.Observable<FetcherResponse<MatchOp>> fetchMatch(final MatchInfo matchInfo) {
        return service.applyBooking(matchInfo.id)
                .doOnNext(new rx.functions.Action1<FetcherResponse<MatchOp>>() {
                    @Override
                    public void call(FetcherResponse<MatchOp> fetcherResponse) {
                        // onResponse sees the response before the info is attached below.
                        if (isCacheable()) {
                            onResponse(fetcherResponse);
                        }
                        // When the server sends no data, a fresh MatchOp is created so subscribers
                        // can always read data.info.
                        if (fetcherResponse.data == null) {
                            MatchOp matchOp = new MatchOp();
                            matchOp.info = matchInfo;
                            fetcherResponse.data = matchOp;
                        } else {
                            fetcherResponse.data.info = matchInfo;
                        }
                    }
                })
                .onErrorReturn(new rx.functions.Func1() {
                    // On failure, still emit a response that carries the match info
                    @Override
                    public Object call(Object o) {
                        // Because this step sits after doOnNext, it also catches exceptions thrown
                        // inside that step. The new response's other fields keep their defaults.
                        FetcherResponse<MatchOp> response = new FetcherResponse<>();
                        MatchOp matchOp = new MatchOp();
                        matchOp.info = matchInfo;
                        response.data = matchOp;
                        return response;
                    }
                });
    }

    /**
     * Same flow as fetchMatch, but it calls cancelBooking with the match id.
     */
    public rx.Observable<FetcherResponse<MatchOp>> submitMatch(final MatchInfo matchInfo) {
        return service.cancelBooking(matchInfo.id)
                .doOnNext(new rx.functions.Action1<FetcherResponse<MatchOp>>() {
                   @Override
                    public void call(FetcherResponse<MatchOp> fetcherResponse) {
                       if (isCacheable()) {
                           onResponse(fetcherResponse);
                       }
                       if (fetcherResponse.data == null) {
                           MatchOp matchOp = new MatchOp();
                           matchOp.info = matchInfo;
                           fetcherResponse.data = matchOp;
                       } else {
                           fetcherResponse.data.info = matchInfo;
                       }
                   }
                })
                .onErrorReturn(new rx.functions.Func1() {
                    @Override
                    public Object call(Object o) {
                        // Any error from cancelBooking becomes a response with default fields and
                        // a new MatchOp holding matchInfo, so subscribers never receive onError
                        // from this chain.
                        FetcherResponse<MatchOp> response = new FetcherResponse<>();
                        MatchOp matchOp = new MatchOp();
                        matchOp.info = matchInfo;
                        response.data = matchOp;
                        return response;
                    }
                });
    }
}
