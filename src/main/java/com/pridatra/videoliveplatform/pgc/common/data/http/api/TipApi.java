/*
 * Retrofit interface with one GET call that fetches a room's NoticeBubbles from the get_all path,
 * keyed by roomid.
 */
package com.pridatra.videoliveplatform.pgc.common.data.http.api;

import com.pridatra.videoliveplatform.pgc.common.model.NoticeBubbles;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface TipApi {

    @GET("/api/tip/get_all")
    rx.Observable<FetcherResponse<NoticeBubbles>> getAllTips(@Query("roomid") String roomId);
}
