/*
 * A single GET to /get_fb sends the host id as hostid and emits FirstGiftData wrapped in
 * FetcherResponse once subscribed.
 */
package com.pridatra.videoliveplatform.room.data.http.api2;

import com.pridatra.videoliveplatform.model.room.FirstGiftData;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;

public abstract interface FirstGiftApi
{
  @GET("/get_fb")
  public abstract Observable<FetcherResponse<FirstGiftData>> getFirstGift(@Query("hostid") String hostId);
}
