/*
 * Retrofit interface with one GET call that returns a room's top message as a PriceStatus, keyed
 * by roomid.
 */
package com.pridatra.videoliveplatform.pgc.common.data.http.api;

import com.pridatra.videoliveplatform.pgc.common.model.PriceStatus;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface TopMessageApi {

    @GET("/api/top_message")
    rx.Observable<FetcherResponse<PriceStatus>> getTopMessage(@Query("roomid") String roomId);

}
