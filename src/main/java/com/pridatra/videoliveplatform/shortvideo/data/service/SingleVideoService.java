package com.pridatra.videoliveplatform.shortvideo.data.service;

import com.pridatra.videoliveplatform.shortvideo.model.VideoItem;

import retrofit2.b.f;
import retrofit2.b.t;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface SingleVideoService {
    /**
     * Fetches one VideoItem by id, sent as videoid.
     */
    @f(a = "/api/singlevideo")
    rx.Observable<FetcherResponse<VideoItem>> getSingleVideo(@t(a = "videoid") String videoId);
}
