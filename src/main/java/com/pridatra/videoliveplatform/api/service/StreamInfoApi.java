/*
 * Retrofit declarations for stream lookups. One sends a room id string as roomids and yields a
 * VideoInfoMap. The other sends a single roomid and yields AutoPlayVideoInfo.
 */
package com.pridatra.videoliveplatform.api.service;

import com.pridatra.videoliveplatform.config3.model.VideoInfoMap;
import com.pridatra.videoliveplatform.mainpage.base.data.model.AutoPlayVideoInfo;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface StreamInfoApi {
    @GET("/ajax_get_streaminfo")
    Observable<FetcherResponse<VideoInfoMap>> getStreamInfo(@Query("roomids") String roomIds);

    @GET("/ajax_stream_pull_get")
    Observable<FetcherResponse<AutoPlayVideoInfo>> getStreamPullInfo(@Query("roomid") String roomId);
}
