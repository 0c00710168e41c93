/*
 * Retrofit interface that requests one video's VideoItem from the single-video endpoint, selected
 * by the "videoid" query parameter.
 */
package com.pridatra.videoliveplatform.shortvideo.data.service;

import com.pridatra.videoliveplatform.shortvideo.model.VideoItem;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface SingleVideoService {
    @GET("/api/singlevideo")
    rx.Observable<FetcherResponse<VideoItem>> getSingleVideo(@Query("videoid") String videoId);
}
