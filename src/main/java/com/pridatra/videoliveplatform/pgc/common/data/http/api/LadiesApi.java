/*
 * Retrofit interface with one GET call that fetches a ChatMessage for a room, sending the room id
 * as the roomid query parameter.
 */
package com.pridatra.videoliveplatform.pgc.common.data.http.api;

import com.pridatra.videoliveplatform.pgc.common.model.ChatMessage;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface LadiesApi {

    @GET("/api/ladies/get?key=GODDES-SEPCIAL-MESSAGE")
    rx.Observable<FetcherResponse<ChatMessage>> getLadies(@Query("roomid") String roomId);
}
