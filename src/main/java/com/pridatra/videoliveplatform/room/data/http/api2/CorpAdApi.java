/*
 * A single GET reads activity stats for a room filtered by style_type; Retrofit turns both
 * arguments into query parameters.
 */
package com.pridatra.videoliveplatform.room.data.http.api2;

import com.pridatra.videoliveplatform.model.room.CorpAdData;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;

public abstract interface CorpAdApi
{
  @GET("/ajax_activity_stats")
  public abstract Observable<FetcherResponse<CorpAdData>> getCorpAdStats(@Query("roomid") String roomId, @Query("style_type") String styleType);
}
