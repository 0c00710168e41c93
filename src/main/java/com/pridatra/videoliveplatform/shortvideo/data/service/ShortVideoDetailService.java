package com.pridatra.videoliveplatform.shortvideo.data.service;

import com.pridatra.videoliveplatform.shortvideo.response.DanmakuList;

import retrofit2.b.f;
import retrofit2.b.x;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface ShortVideoDetailService {
    /**
     * No path string is given here, so the request target comes from the caller's url argument.
     */
    @f
    rx.Observable<FetcherResponse<DanmakuList>> getVideoDetail(@x String url);
}
