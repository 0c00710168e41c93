package com.pridatra.videoliveplatform.mainpage.tabs.home.data.net.api;

import com.pridatra.videoliveplatform.mainpage.tabs.home.data.model.ActivitiesItemList;
import com.pridatra.videoliveplatform.mainpage.tabs.home.data.model.DiscoveryItemList;

import retrofit2.b.f;
import retrofit2.b.t;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface HomeApi {
    /**
     * Both paths start with "/", so they resolve from the host root and ignore any path in the
     * base URL.
     */
    @f(a = "/ajax_get_find_list")
    rx.Observable<FetcherResponse<DiscoveryItemList>> getFindList();

    @f(a = "/ajax_get_activity_list")
    rx.Observable<FetcherResponse<ActivitiesItemList>> getActivityList(@t(a = "pagenum") int pageNum, @t(a = "pageno") int pageNo);
}
