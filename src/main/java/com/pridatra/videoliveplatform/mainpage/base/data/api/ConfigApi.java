package com.pridatra.videoliveplatform.mainpage.base.data.api;

import com.pridatra.videoliveplatform.mainpage.base.data.model.PageConfig;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface ConfigApi {

    /**
     * ConfigFetcher passes its request key through unchanged as setup.
     */
    @GET("/get_config")
    rx.Observable<FetcherResponse<PageConfig>> getConfig(@Query("setup") String setup);
}
