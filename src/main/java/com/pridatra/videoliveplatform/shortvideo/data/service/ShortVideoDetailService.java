/*
 * Retrofit interface whose single GET receives its whole URL at call time through @Url and returns
 * a FetcherResponse-wrapped DanmakuList.
 */
package com.pridatra.videoliveplatform.shortvideo.data.service;

import com.pridatra.videoliveplatform.shortvideo.response.DanmakuList;

import retrofit2.http.GET;
import retrofit2.http.Url;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface ShortVideoDetailService {
    @GET
    rx.Observable<FetcherResponse<DanmakuList>> getVideoDetail(@Url String url);
}
