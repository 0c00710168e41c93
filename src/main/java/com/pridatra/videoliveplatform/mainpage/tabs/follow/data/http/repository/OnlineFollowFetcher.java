/*
 * Fetches pages of OnlineFollowListBean over Retrofit, with a client that adds common parameters
 * and the auth token. The constructor builds that client from the app's shared HTTP client, and
 * request turns a PageRequest into a call on OnlineFollowApi that runs on the IO scheduler.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.follow.data.http.repository;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.mainpage.base.data.request.PageRequest;
import com.pridatra.videoliveplatform.mainpage.tabs.follow.data.api.OnlineFollowApi;
import com.pridatra.videoliveplatform.mainpage.tabs.follow.data.model.OnlineFollowListBean;

import rx.Observable;
import rx.schedulers.Schedulers;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class OnlineFollowFetcher extends BaseRetrofitFetcher<PageRequest,OnlineFollowListBean> {

    /**
     * This relies on retrofit being set by the base constructor, because field initialisers run
     * only after super returns.
     */
    private OnlineFollowApi api = retrofit.create(OnlineFollowApi.class);

    public OnlineFollowFetcher(AppServices app) {
        // The base gets a client made from the app HTTP client with CommonParamsInterceptor and
        // AuthTokenInterceptor, plus the account service.
        super(
                app.getNetService()
                        .getHttpClient(app.getApplication())
                        .newBuilder()
                        .addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService()))
                        .addInterceptor(new AuthTokenInterceptor(app.getAccountService()))
                        .build(),
                app.getAccountService()
        );
    }

    @Override
    protected Observable<FetcherResponse<OnlineFollowListBean>> request(PageRequest pageRequest) {
        // Page number and page size come from the request, and the third argument is always 0.
        // subscribeOn moves the network call off the caller's thread.
        return api.fetchOnlineFollowList(pageRequest.pageNo,pageRequest.pageNum,0).subscribeOn(Schedulers.io());
    }
}
