package com.pridatra.videoliveplatform.mainpage.base.data.api;

import com.pridatra.videoliveplatform.mainpage.base.data.model.PageConfig;

import retrofit2.b.f;
import retrofit2.b.t;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface ConfigApi2 {

    /**
     * ConfigFetcher passes its request key through unchanged as setup.
     */
    @f(a = "/get_config")
    rx.Observable<FetcherResponse<PageConfig>> getConfig(@t(a = "setup") String setup);
}
