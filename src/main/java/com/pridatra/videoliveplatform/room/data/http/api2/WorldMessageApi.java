/*
 * A single GET sends a message for a room; content goes in the query string, which Retrofit
 * URL-encodes, and the reply stays raw JSON.
 */
package com.pridatra.videoliveplatform.room.data.http.api2;

import com.google.gson.JsonElement;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;

public abstract interface WorldMessageApi
{
  @GET("/send_world_msg")
  public abstract Observable<FetcherResponse<JsonElement>> sendWorldMessage(@Query("roomid") String roomId, @Query("content") String content);
}
