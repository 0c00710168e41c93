/*
 * Common base for the search-result fetchers. Each subclass supplies fetchResponse for one API
 * call, and fetchResults turns that stream into a single DataItem holding a ListModel2, which the
 * result loaders return. Errors do not leave fetchResults as stream errors; they end as a DataItem
 * instead.
 */
package com.pridatra.videoliveplatform.mainpage.search.data.fetcher;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.mainpage.search.data.model.SearchResultBaseInfo;
import com.pridatra.videoliveplatform.mainpage.search.data.api.SearchApi;
import com.pridatra.videoliveplatform.mainpage.search.data.remote.request.ResultRequest;

import rx.Observable;
import rx.functions.Func1;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.data.repository.DataItem;
import tv.panda.core.mvp.model.ListModel2;
import tv.panda.videoliveplatform.AppServices;

/**
 * 搜索结果数据抓取。
 */

public abstract class BaseResultFetcher<M extends SearchResultBaseInfo> extends BaseRetrofitFetcher<String, SearchResultBaseInfo> {

    /**
     * This is a field initializer, so it runs after the super constructor returns; the retrofit
     * instance from BaseRetrofitFetcher must already exist by then.
     */
    protected SearchApi searchApi = retrofit.create(SearchApi.class);

    public BaseResultFetcher(AppServices appServices) {
        super(appServices, false);
    }

    @Override
    protected Observable<FetcherResponse<SearchResultBaseInfo>> request(String key) {
        return null;
    }

    public Observable<DataItem<ListModel2>> fetchResults(ResultRequest request){
        // A failed request is replaced by a freshly constructed response, so a network error
        // reaches the caller as an item built from that response's data with no throwable
        // attached.
        return fetchResponse(request)
                .onErrorReturn(new Func1<Throwable, FetcherResponse<M>>() {
                    @Override
                    public FetcherResponse<M> call(Throwable throwable) {
                        return new FetcherResponse<M>();
                    }
                })
                .map(new Func1<FetcherResponse<M>, FetcherResponse<ListModel2>>() {
                    @Override
                    public FetcherResponse<ListModel2> call(FetcherResponse<M> searchResultInfoFetcherResponse) {
                        FetcherResponse<ListModel2> response = new FetcherResponse<ListModel2>();
                        response.data = searchResultInfoFetcherResponse.data;
                        return response;
                    }
                })
                .map(new Func1<FetcherResponse<ListModel2>, DataItem<ListModel2>>() {
                    @Override
                    public DataItem<ListModel2> call(FetcherResponse<ListModel2> response) {
                        return new DataItem<ListModel2>(2, response.data, null);
                    }
                })
                .onErrorReturn(new Func1<Throwable, DataItem<ListModel2>>() {
                    @Override
                    public DataItem<ListModel2> call(Throwable throwable) {
                        return new DataItem<ListModel2>(2, null, throwable);
                    }
                });
    }

    /**
     * Subclasses build the API call from whichever request fields they need; it is called once for
     * each fetchResults call.
     */
    public abstract Observable<FetcherResponse<M>> fetchResponse(ResultRequest request);

}
