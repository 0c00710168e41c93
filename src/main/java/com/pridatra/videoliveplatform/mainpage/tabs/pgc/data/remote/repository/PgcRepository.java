/*
 * Builds the Retrofit-backed PgcApi and exposes its three requests, each wrapped with
 * onErrorReturn. A failed request therefore emits one freshly constructed FetcherResponse and
 * completes, instead of signalling onError. The presenters' checks on errno and data then decide
 * how that response is shown.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.pgc.data.remote.repository;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.mainpage.tabs.pgc.data.entity.PgcCardList;
import com.pridatra.videoliveplatform.mainpage.tabs.pgc.data.entity.PgcDataList;
import com.pridatra.videoliveplatform.mainpage.tabs.pgc.data.entity.PgcTabNavList;
import com.pridatra.videoliveplatform.mainpage.tabs.pgc.data.remote.api.PgcApi;

import rx.Observable;
import rx.functions.Func1;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class PgcRepository extends BaseRetrofitFetcher<Void, Void> {


    /**
     * Field initializers run after super(app, false) returns, so the inherited retrofit must
     * already be built by the base constructor.
     */
    private final PgcApi api = retrofit.create(PgcApi.class);

    public PgcRepository(AppServices app) {
        super(app, false);
    }

    @Override
    protected String baseUrl() {
        return "https://pgc.streaming.example";
    }

    @Override
    protected Observable<FetcherResponse<Void>> request(Void aVoid) {
        return null;
    }

    public Observable<FetcherResponse<PgcTabNavList>> getNavList() {
        // The raw Func1 receives the Throwable and forwards it to onError, whose empty response
        // replaces the failure; the cause itself is dropped.
        return api.fetchNav().onErrorReturn(new Func1() {
            @Override
            public Object call(Object o) {
                return onError((Throwable)o);
            }

            public FetcherResponse<PgcTabNavList> onError(Throwable throwable) {
                return new FetcherResponse<PgcTabNavList>();
            }
        });
    }

    public Observable<FetcherResponse<PgcCardList>> getCardList(String cate) {
        // Same recovery as getNavList, applied to the cards of the given cate.
        return api.fetchCards(cate).onErrorReturn(new Func1() {
            @Override
            public Object call(Object o) {
                return onError((Throwable)o);
            }

            public FetcherResponse<PgcCardList> onError(Throwable throwable) {
                return new FetcherResponse<PgcCardList>();
            }
        });
    }

    public Observable<FetcherResponse<PgcDataList>> getDataList(String id) {
        // Same recovery again, applied to the data of the given id.
        return api.fetchData(id).onErrorReturn(new Func1() {
            @Override
            public Object call(Object o) {
                return onError((Throwable)o);
            }

            public FetcherResponse<PgcDataList> onError(Throwable throwable) {
                return new FetcherResponse<PgcDataList>();
            }
        });
    }
}
