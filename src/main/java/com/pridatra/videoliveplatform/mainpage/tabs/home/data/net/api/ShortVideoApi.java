/*
 * Retrofit interface with one endpoint that fetches the short-video category list as an
 * rx.Observable of a FetcherResponse.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.home.data.net.api;

import com.pridatra.videoliveplatform.shortvideo.model.ShortVideoCategoryList;

import retrofit2.http.GET;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface ShortVideoApi {

    @GET("api/categorylist")
    rx.Observable<FetcherResponse<ShortVideoCategoryList>> getCategoryList();
}
