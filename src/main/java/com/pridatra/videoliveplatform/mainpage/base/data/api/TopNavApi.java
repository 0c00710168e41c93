package com.pridatra.videoliveplatform.mainpage.base.data.api;

import com.pridatra.videoliveplatform.mainpage.base.data.model.CategoryList;

import retrofit2.b.f;
import retrofit2.b.t;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface TopNavApi {

    /**
     * The payload is parsed by CategoryList, which keeps only valid categories.
     */
    @f(a = "/ajax_get_tnav")
    rx.Observable<FetcherResponse<CategoryList>> getTopNav(@t(a = "bnav") String bnav);
    
}
