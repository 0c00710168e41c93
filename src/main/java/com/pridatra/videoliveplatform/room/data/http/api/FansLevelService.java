/*
 * Fetches a host's fans level and activity data through the FansLevelApi interface.
 * fetchFansLevelAndActive passes each response to onResponse when isCacheable() is true. Any error
 * becomes an empty FetcherResponse, so subscribers get an item instead of onError.
 */
package com.pridatra.videoliveplatform.room.data.http.api;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.model.room.FansLevelAndActive;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class FansLevelService extends BaseRetrofitFetcher<Void, Void> {
    /**
     * Created when the field initializers run, which is after the super(...) call has set up the
     * base fetcher.
     */
    private final FansLevelApi fansLevelApi =
            retrofit.create(FansLevelApi.class);

    public FansLevelService(AppServices app) {
        // The shared client is copied with two interceptors appended, so the shared client itself
        // keeps its own interceptor list.
        super(app.getNetService().getHttpClient(app.getApplication()).newBuilder()
                .addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService()))
                .addInterceptor(new AuthTokenInterceptor(app.getAccountService())).build(),
                app.getAccountService());
    }

    @Override
    protected String baseUrl() {
        return "https://api.m.streaming.example";
    }

    public rx.Observable<FetcherResponse<FansLevelAndActive>> fetchFansLevelAndActive(String hostid) {
        // The hostid goes to the query parameter unchanged. doOnNext runs before onErrorReturn, so
        // a failure inside onResponse is also mapped to an empty response.
        return fansLevelApi.getFansLevelAndActive(hostid).doOnNext(new rx.functions.Action1<FetcherResponse<FansLevelAndActive>>() {
            @Override public void call(FetcherResponse<FansLevelAndActive> response) {
                if(isCacheable()) {
                    onResponse(response);
                }
            }
        }).onErrorReturn(new rx.functions.Func1<Throwable, FetcherResponse<FansLevelAndActive>>() {
            @Override public FetcherResponse<FansLevelAndActive> call(Throwable throwable) {
                // The Throwable is discarded and replaced by a default-constructed response.
                return new FetcherResponse<>();
            }
        });
    }

    @Override protected rx.Observable<FetcherResponse<Void>> request(Void id) {
        return null;
    }
}
