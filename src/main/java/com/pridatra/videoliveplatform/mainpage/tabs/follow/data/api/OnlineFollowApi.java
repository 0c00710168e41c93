package com.pridatra.videoliveplatform.mainpage.tabs.follow.data.api;

import com.pridatra.videoliveplatform.mainpage.tabs.follow.data.model.OnlineFollowListBean;

import retrofit2.b.f;
import retrofit2.b.t;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface OnlineFollowApi {
    /**
     * Retrofit appends the query parameters after the fixed click_trace, so every call sends
     * click_trace=index_follow.
     */
    @f(a = "/ajax_follow_listall?click_trace=index_follow")
    rx.Observable<FetcherResponse<OnlineFollowListBean>> fetchOnlineFollowList(@t(a = "pageno") int pageNo,
                                                                   @t(a = "pagenum") int pagenum,
                                                                   @t(a = "status") int status);
}
