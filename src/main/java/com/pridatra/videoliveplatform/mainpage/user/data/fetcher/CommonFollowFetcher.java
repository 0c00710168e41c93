/*
 * Fetches one page of a user's follow list from the gateway host, turning each RidPageRequest into
 * a FollowListApi call.
 */
package com.pridatra.videoliveplatform.mainpage.user.data.fetcher;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.mainpage.user.data.api.FollowListApi;
import com.pridatra.videoliveplatform.mainpage.user.data.model.CommonFollowList;
import com.pridatra.videoliveplatform.mainpage.user.data.request.RidPageRequest;

import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class CommonFollowFetcher extends BaseRetrofitFetcher<RidPageRequest,CommonFollowList>{

    /**
     * Field initializers run after the super constructor returns, so this uses the retrofit
     * instance the base class set up.
     */
    private final FollowListApi api = retrofit.create(FollowListApi.class);

    public CommonFollowFetcher(AppServices appServices) {
        super(appServices);
    }

    @Override
    protected String baseUrl() {
        return "https://ares.gate.video.example";
    }

    /**
     * The request fields are read at call time, so a null request throws NullPointerException
     * before any Observable exists; for page 3 the call becomes getFollowList(rid, 3, 20).
     */
    @Override
    protected Observable<FetcherResponse<CommonFollowList>> request(RidPageRequest request) {
        // Page size is fixed at 20.
        return api.getFollowList(request.rid,request.page,20);
    }
}
